/*
 * Reads one validated sub-intent and turns each extra it carries into a call on an
 * UpdateDataListener. The extras are independent, so a single broadcast can trigger several UI
 * updates. They run in a fixed order: publisher, catalog, catalog bottom bar, main bottom bar,
 * seekbar show, seekbar hide, position, max, reload. String extras fire only when non-empty. Int
 * extras fire for any value except the -1 default, so -1 cannot be sent as a real value.
 */
package com.cydenix.jmbookstore.pmtbroadcast;

import android.content.Context;
import android.content.Intent;

import com.cydenix.jmbookstore.interfaces.PMTBroadcast;
import com.cydenix.jmbookstore.interfaces.UpdateDataListener;
import com.cydenix.jmbookstore.model.MenuModel;

public class UpdateDataBroadcast extends PMTBroadcast {
    UpdateDataListener view;

    public UpdateDataBroadcast(Context context, UpdateDataListener view) {
        super(context);
        this.view = view;
    }

    @Override
    public Action getAction() {
        // This receiver is registered under Action.ShowSeekbar, even though it handles every
        // UpdateDataAction key.
        return Action.ShowSeekbar;
    }

    @Override
    public void onPMTReceive(Context context, Intent SubIntent, boolean isValid) {
        if (view != null && isValid) {

            String publisher = SubIntent.getExtras()
                    .getString(UpdateDataAction.PUBLISHER.toString(), "");

            if (publisher != null && !publisher.isEmpty()) {
                // The publisher string is passed as both the id and the title.
                view.showPublisher(publisher, publisher);
            }
            String catalog = SubIntent.getExtras()
                    .getString(UpdateDataAction.CATALOG.toString(), "");

            if (catalog != null && !catalog.isEmpty()) {
                // The catalog extra is an id; its display title is looked up in the MenuModel
                // singleton before both are handed to the view.
                MenuModel mMenuModel = MenuModel.getInstance();
                String catalogtitle = mMenuModel
                        .getCatalogTitleById(catalog);
                view.showCatalog(catalog, catalogtitle);
            }

            String showcatalogbottom = SubIntent.getExtras()
                    .getString(UpdateDataAction.CATALOGBOTTOM.toString(), "");

            if (showcatalogbottom.isEmpty() == false) {
                view.showCatalogBottomBar(showcatalogbottom);
            }

            int showmainbotom = SubIntent.getExtras()
                    .getInt(UpdateDataAction.MAINBOTTOM.toString(), -1);

            // Only presence matters here: any value other than -1, including 0, shows the main
            // bottom bar.
            if (showmainbotom != -1) {
                view.showMainBottomBar();
            }

            int getShowSeekbar = SubIntent.getExtras()
                    .getInt(UpdateDataAction.SHOWSEEKBAR.toString(), -1);

            if (getShowSeekbar != -1) {
                view.seekBarBottomShow();
            }

            // Show and hide are checked separately, so a broadcast carrying both ends with the
            // seekbar hidden, because hide runs second.
            int getHideSeekbar = SubIntent.getExtras()
                    .getInt(UpdateDataAction.HIDESEEKBAR.toString(), -1);

            if (getHideSeekbar != -1) {
                view.seekBarBottomHide();
            }

            int getSetProgress = SubIntent.getExtras()
                    .getInt(UpdateDataAction.SETPOSITION.toString(), -1);

            if (getSetProgress != -1) {
                view.setSeekBarPosition(getSetProgress);
            }

            int getSetMax = SubIntent.getExtras()
                    .getInt(UpdateDataAction.SETMAX.toString(), -1);

            if (getSetMax != -1) {
                // The view receives one less than the sent value; sending SETMAX 10 calls
                // setSeekBarMax(9).
                view.setSeekBarMax(getSetMax-1);
            }

            int reLoadData = SubIntent.getExtras()
                    .getInt(UpdateDataAction.RELOADDATA.toString(), -1);

            if (reLoadData != -1) {
                view.LoadData();
            }
        }
    }

    /**
     * Each constant's string is the extra key; senders must build intents with toString() of these
     * constants.
     */
    public enum UpdateDataAction {
        SHOWSEEKBAR("SHOWSEEKBAR"),
        HIDESEEKBAR("HIDESEEKBAR"),
        SETPOSITION("SETPOSITION"),
        SETMAX("SETMAX"),
        PUBLISHER("PUBLISHER"),
        CATALOG("CATALOG"),
        CATALOGBOTTOM("CATALOGBOTTOM"),
        MAINBOTTOM("MAINBOTTOM"),
        RELOADDATA("RELOADDATA"),
        CATALOGGRIDE("CATALOGGRIDE");

        private final String name;

        UpdateDataAction(String s) {
            name = s;
        }

        public boolean equalsName(String otherName) {
            return (otherName == null) ? false : name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }
    }
}
