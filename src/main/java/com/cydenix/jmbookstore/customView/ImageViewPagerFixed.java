package com.cydenix.jmbookstore.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for zoomable images: a touch event that the zoom view's multi-touch leaves the pager
 * unable to read (IllegalArgumentException) is dropped instead of crashing.
 */
public class ImageViewPagerFixed extends ViewPager {

    public ImageViewPagerFixed(Context context) {
        super(context);
    }

    public ImageViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
