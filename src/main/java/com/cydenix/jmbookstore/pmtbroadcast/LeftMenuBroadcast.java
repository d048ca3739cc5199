/*
 * Calls UpdateMenu on an UpdateMenuInterface when a LeftMenu action broadcast arrives with sticky
 * set and a non-empty UPDATEMENU string extra. The extra's value acts only as a flag, and its
 * content is never read.
 */
package com.cydenix.jmbookstore.pmtbroadcast;

import android.content.Context;
import android.content.Intent;

import com.cydenix.jmbookstore.interfaces.PMTBroadcast;
import com.cydenix.jmbookstore.interfaces.UpdateMenuInterface;

public class LeftMenuBroadcast extends PMTBroadcast {
    UpdateMenuInterface listener;

    public LeftMenuBroadcast(Context context, UpdateMenuInterface listener) {
        super(context);

        this.listener = listener;
    }

    @Override
    public Action getAction() {
        return Action.LeftMenu;
    }

    @Override
    public void onPMTReceive(Context context, Intent intent, boolean sticky) {
        if (listener != null && sticky) {
            // The empty default sends a missing key into the no-call branch, e.g. an intent
            // without UPDATEMENU does nothing.
            String goodThe = intent.getExtras().getString(LeftMenuAction.UPDATEMENU.toString(), "");
            if (goodThe != null && !goodThe.isEmpty()) {
                listener.UpdateMenu();
            }
        }
    }

    /**
     * Single extra key; equalsName gives false for null instead of throwing.
     */
    public enum LeftMenuAction {
        UPDATEMENU("UPDATEMENU");

        private final String name;

        private LeftMenuAction(String s) {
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
