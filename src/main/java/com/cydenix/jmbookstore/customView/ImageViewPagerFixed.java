/*
 * A ViewPagerFixed that adds nothing but the two view constructors, so both layouts and code can
 * create it under its own name.
 */
package com.cydenix.jmbookstore.customView;

import android.content.Context;
import android.util.AttributeSet;

import com.cydenix.ereader.libs.ViewPagerFixed;

/**
 * A ViewPager for zoomable images: a touch event that the zoom view's multi-touch leaves the pager
 * unable to read (IllegalArgumentException) is dropped instead of crashing, as in ViewPagerFixed.
 */
public class ImageViewPagerFixed extends ViewPagerFixed {

    public ImageViewPagerFixed(Context context) {
        super(context);
    }

    public ImageViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
