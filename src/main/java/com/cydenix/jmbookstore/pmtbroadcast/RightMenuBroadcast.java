/*
 * Turns a right-menu broadcast into a catalog click. onPMTReceive reads a catalog id from the
 * sub-intent's extras under the key supplied by RightMenuAction, and calls the click interface
 * with it. The call happens only when a listener exists, isValid is true and the id is non-empty.
 */
package com.cydenix.jmbookstore.pmtbroadcast;

import android.content.Context;
import android.content.Intent;

import com.cydenix.jmbookstore.interfaces.PMTBroadcast;
import com.cydenix.jmbookstore.interfaces.RightMenuClickInterface;

public class RightMenuBroadcast extends PMTBroadcast {
    RightMenuClickInterface mRightMenuClickInterface;
    public RightMenuBroadcast(Context context,RightMenuClickInterface mRightMenuClickInterface) {
        super(context);
        this.mRightMenuClickInterface=mRightMenuClickInterface;
    }

    @Override
    public Action getAction() {
        return Action.RightMenu;
    }

    @Override
    public void onPMTReceive(Context context, Intent SubIntent, boolean isValid) {
        if(mRightMenuClickInterface!=null && isValid){
            // A missing key yields the default "", which the check below treats as no click.
            String catalogid = SubIntent.getExtras()
                    .getString(RightMenuAction.CATALOGID.toString(),"");

            if(catalogid!=null && !catalogid.isEmpty()){
                mRightMenuClickInterface.onClick(catalogid);
            }

        }
    }
    /**
     * Holds the extra keys for this broadcast; toString returns the key text that senders and this
     * receiver must both use.
     */
    public enum RightMenuAction {
        CATALOGID("CATALOGID");
        private final String name;
        RightMenuAction(String s) {
            name = s;
        }
        public boolean equalsName(String otherName) {
            // Compares against the raw key string and returns false for null rather than throwing.
            return (otherName == null) ? false : name.equals(otherName);
        }
        @Override
        public String toString() {
            return this.name;
        }
    }
}
