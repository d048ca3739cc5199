/*
 * Turns ChildCover action broadcasts into seek bar calls on a ChildCoverInterface, reading integer
 * extras keyed by the ChildCoverAction names.
 */
package com.cydenix.jmbookstore.pmtbroadcast;

import android.content.Context;
import android.content.Intent;

import com.cydenix.jmbookstore.interfaces.ChildCoverInterface;
import com.cydenix.jmbookstore.interfaces.PMTBroadcast;

public class ChildCoverBroadcast extends PMTBroadcast {
    ChildCoverInterface mChildCoverInterface;

    public ChildCoverBroadcast(Context context, ChildCoverInterface listener) {
        super(context);

        mChildCoverInterface = listener;
    }

    @Override
    public Action getAction() {
        return Action.ChildCover;
    }

    @Override
    public void onPMTReceive(Context context, Intent intent, boolean sticky) {
        // Handled only when a listener is set and sticky is true. Each of the three keys is
        // checked on its own, so one intent can fire a position change, a touch down and a touch
        // up, in that order.
        if (mChildCoverInterface != null && sticky) {
            // -1 stands for a missing key, so a position of -1 is never delivered; e.g.
            // SETPOSITION=40 calls seekBarChange(40).
            int position = intent.getExtras().getInt(ChildCoverAction.SETPOSITION.toString(), -1);
            if (position != -1)
                mChildCoverInterface.seekBarChange(position);


            // For TOUCHDOWN and TOUCHUP only presence matters: any value other than -1 fires the
            // call, and the value itself is dropped.
            position = intent.getExtras().getInt(ChildCoverAction.TOUCHDOWN.toString(), -1);
            if (position != -1)
                mChildCoverInterface.seekBarTouchDown();


            position = intent.getExtras().getInt(ChildCoverAction.TOUCHUP.toString(), -1);

            if (position != -1)
                mChildCoverInterface.seekBarTouchUp();


        }
    }


    /**
     * Extra keys whose toString text equals the constant name; equalsName gives false for null.
     */
    public enum ChildCoverAction {
        SETPOSITION("SETPOSITION"),
        TOUCHDOWN("TOUCHDOWN"),
        TOUCHUP("TOUCHUP");

        private final String name;

        private ChildCoverAction(String s) {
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
