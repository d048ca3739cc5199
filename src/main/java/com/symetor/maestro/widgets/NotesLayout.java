/*
 * Scaling layout that hides its children from the count: while drawing is disabled getChildCount
 * reports 0, so anything iterating by that count sees no children until EnableDraw is called.
 */
package com.symetor.maestro.widgets;

import android.content.Context;

public class NotesLayout extends ScalingLayout {

    boolean enableDraw = false;

    public NotesLayout(Context context, ReaderView mReaderView) {
        super(context, mReaderView);
    }

    public boolean IsEnableDraw(){
        return enableDraw;
    }

    public void EnableDraw(){
        enableDraw = true;
    }

    public void DisableDraw(){
        enableDraw = false;
    }

    @Override
    public int getChildCount() {
        if(!IsEnableDraw()) return 0;
        return super.getChildCount();
    }
}
