/*
 * Wraps a ViewPager-like banner: setting and reading its adapter and current item, listening for
 * page changes, and setting the offscreen page limit and whether it is clickable.
 */
package com.symetor.maestro.interfaces;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public interface BannerHandlerInterface {
    void setAdapter(PagerAdapter adapter);

    PagerAdapter getAdapter();

    void setOnPageChangeListener(ViewPager.SimpleOnPageChangeListener listener);

    void setOffscreenPageLimit(int size);

    void setCurrentItem(int index);

    int getCurrentItem();

    void setClickable(boolean clickable);
}
