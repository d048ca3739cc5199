/*
 * Tells a sort listener to re-sort its data. The receiver reports Action.Sort, and onPMTReceive
 * calls onDataSort whenever a listener is present.
 */
package com.cydenix.jmbookstore.pmtbroadcast;

import android.content.Context;
import android.content.Intent;

import com.cydenix.jmbookstore.interfaces.PMTBroadcast;
import com.cydenix.jmbookstore.interfaces.SortListener;

public class SortBroadcast extends PMTBroadcast {
    SortListener mSortListener;
    public SortBroadcast(Context context, SortListener mSortListener) {
        super(context);
        this.mSortListener=mSortListener;
    }

    @Override
    public Action getAction() {
        return Action.Sort;
    }

    @Override
    public void onPMTReceive(Context context, Intent SubIntent, boolean isvalid) {
        if(mSortListener!=null){
            mSortListener.onDataSort();
        }
    }
}
