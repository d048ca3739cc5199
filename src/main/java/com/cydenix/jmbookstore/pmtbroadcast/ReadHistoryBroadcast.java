/*
 * Passes a read-history refresh on to a listener. The receiver reports Action.ReadHistroy, and
 * each call to onPMTReceive calls the listener's ReadHistroyUpdate.
 */
package com.cydenix.jmbookstore.pmtbroadcast;

import android.content.Context;
import android.content.Intent;

import com.cydenix.jmbookstore.interfaces.PMTBroadcast;
import com.cydenix.jmbookstore.interfaces.ReadHistroyListener;

public class ReadHistoryBroadcast extends PMTBroadcast {
    ReadHistroyListener mReadHistroyListener;
    public ReadHistoryBroadcast(Context context,ReadHistroyListener mReadHistroyListener) {
        super(context);
        this.mReadHistroyListener=mReadHistroyListener;
    }


    @Override
    public Action getAction() {
        return Action.ReadHistroy;
    }

    @Override
    public void onPMTReceive(Context context, Intent SubIntent, boolean isValid) {
        if(mReadHistroyListener!=null){
            mReadHistroyListener.ReadHistroyUpdate();
        }
    }
}
