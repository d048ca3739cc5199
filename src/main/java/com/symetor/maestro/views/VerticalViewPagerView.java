/*
 * Shows one horizontal screen as a left and a right vertical pager, each scrolling through its own
 * column of rows. The right pager is kept only when the book shows more than one page per screen;
 * otherwise it is hidden and its field is set to null. Every setter therefore checks for null and
 * does nothing, and the getters return 0. Adapters, listeners and the current row are pushed in
 * from outside, as HorizontalViewPageView does when jumping to a named page.
 */
package com.symetor.maestro.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.symetor.maestro.R;
import com.symetor.maestro.adapter.VerticalViewPagerAdapter;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.PMTView;
import com.symetor.maestro.widgets.VerticalViewPager;

public class VerticalViewPagerView extends PMTView {

    //左右两侧的竖向pager
    VerticalViewPager childLeftVP;
    /**
     * Null until findView runs, and stays null when the book shows a single page per screen.
     */
    VerticalViewPager childRightVP;

    public VerticalViewPagerView(Context context) {
        super(context);
        setRootView(LayoutInflater.from(getContext()).
                inflate(R.layout.maestro_verticalviewpager, null));
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onCreated() {

    }

    @Override
    public void findView() {
        childLeftVP = (VerticalViewPager) getRootView().
                findViewById(R.id.verticalleftpager);


        childLeftVP.setOffscreenPageLimit(1);
        childRightVP = (VerticalViewPager) getRootView().
                findViewById(R.id.verticalrightpager);
        // Both pagers get the empty page colour as their background before the right one may be
        // dropped.
        childLeftVP.setBackgroundResource(R.color.empty_page_color);
        childRightVP.setBackgroundResource(R.color.empty_page_color);
        // With more than one page per screen, the right pager is shown with the same offscreen
        // limit as the left. Otherwise it is removed from layout and its reference cleared.
        if (BookSetting.getInstance().getBookPageTotal(getContext()) > 1) {
            childRightVP.setVisibility(View.VISIBLE);
            childRightVP.setOffscreenPageLimit(1);
        } else {
            childRightVP.setVisibility(View.GONE);
            childRightVP = null;
        }
    }

    public void setLeftAdapter(VerticalViewPagerAdapter verticalViewPagerAdapter) {
        if (childLeftVP == null) {
            return;
        }
        childLeftVP.setAdapter(verticalViewPagerAdapter);
    }

    public void setRightAdapter(VerticalViewPagerAdapter verticalViewPagerAdapter) {
        if (childRightVP == null) {
            return;
        }
        childRightVP.setAdapter(verticalViewPagerAdapter);
    }

    public void setLeftOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        if (childLeftVP == null) {
            return;
        }
        childLeftVP.setOnPageChangeListener(pageChangeListener);
    }

    public void setRightOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        if (childRightVP == null) {
            return;
        }
        childRightVP.setOnPageChangeListener(pageChangeListener);
    }

    public int getLeftCurrentPageIndex() {
        if (childLeftVP == null) {
          return 0;
        }
        return childLeftVP.getCurrentItem();
    }

    /**
     * Returns the right pager's current row, or 0 when there is no right pager, so callers cannot
     * tell a missing pager from row 0.
     */
    public int setRightCurrentPageIndex(){
        if (childRightVP == null) {
          return 0;
        }
        return childRightVP.getCurrentItem();
    }

    public void setLeftCurrentItem(int childIndex) {
        if (childLeftVP == null) {
          return;
        }
        // Whether the jump animates follows the book's page change animation setting, not the
        // caller.
        childLeftVP.setCurrentItem(childIndex, BookSetting.getInstance().IsEnableChangePageAnim());
    }

    public void setRightCurrentItem(int childIndex) {
        if (childRightVP == null) {
          return;
        }
        childRightVP.setCurrentItem(childIndex, BookSetting.getInstance().IsEnableChangePageAnim());
    }


    @Override
    public void onSizeChange(boolean widthAndHeightChange) {

    }
}
