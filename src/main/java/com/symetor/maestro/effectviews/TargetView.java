/*
 * An image view that tells its parents it can scroll in every direction while visible, so scroll
 * checks that ask children leave the gesture to it; when hidden, it reports none.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class TargetView extends AppCompatImageView {

    public TargetView(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
    	return getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean canScrollVertically(int direction) {
    	return getVisibility() == View.VISIBLE;
    }
}
