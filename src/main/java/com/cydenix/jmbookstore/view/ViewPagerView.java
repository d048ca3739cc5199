/*
 * Wraps a ViewPager and a tab strip supplied by the caller, placing the strip in a holder frame
 * only in portrait and sizing the tab bar and settings button from the device size. findView must
 * run first, because it fills every view field that setLayoutSize, setAdapter and the page
 * accessors use. Showing and hiding pages is passed on to the presenter, and the settings button
 * opens the main activity's secondary menu.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.MainActivity;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.adapter.ViewPagerAdapter;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.PMTFragment;
import com.cydenix.jmbookstore.object.PagerSlidingTabStrip;
import com.cydenix.jmbookstore.presenterImpl.ViewPagerPresenterImpl;

import io.codetail.animation.SupportAnimator;

public class ViewPagerView extends ViewInterface implements View.OnClickListener {

    SupportAnimator animator;
    private LinearLayout tabs_container;
    private FrameLayout tabs_pro;
    private ImageView btn_setting;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;


    /**
     * The strip is built outside this view and only moved into tabs_pro by showTabsView, so the
     * same strip instance is re-parented on each portrait layout pass.
     */
    public ViewPagerView(PagerSlidingTabStrip tabs) {
        super();
        this.tabs = tabs;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.viewpager;
    }

    @Override
    public void setLayoutSize(Context context, boolean isLand) {
        // Runs before the sizing below, so in portrait the strip is attached to its holder before
        // the container is resized.
        landOrPro();
        int height = DeviceInfo.getSize(context).getResponseSize(9.0);
        ViewSetting.LayoutSetting(tabs_container, ViewGroup.LayoutParams.MATCH_PARENT, height);
        // The button is a square a little smaller than the bar: a bar height of 130 gives sides of
        // 100.
        ViewSetting.LayoutSetting(btn_setting, (int) (height / 1.3), (int) (height / 1.3));
    }

    public void setAdapter(ViewPagerAdapter adapter) {
        // The pager gets its adapter before the strip is bound, so the strip is tied to a pager
        // that already holds pages.
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
    }


    public void setTabsListener(ViewPager.OnPageChangeListener listener) {
        tabs.setOnPageChangeListener(listener);
    }

    @Override
    public void afterLoading() {

    }

    @Override
    public void beforeLoading() {

    }

    @Override
    public void findView(View v) {
        tabs_container = v.findViewById(R.id.tabs_container);
        tabs_pro = v.findViewById(R.id.tabs_pro);
        pager = v.findViewById(R.id.pager);
        btn_setting = v.findViewById(R.id.btn_setting);
        // Registering this view as the listener routes the button's taps to onClick below.
        btn_setting.setOnClickListener(this);
        pager.setPageMargin(DeviceInfo.getSize(getContext()).getSpecificSize(10.0));
        ViewSetting.displayImage(btn_setting);
    }

    private void landOrPro() {
        // In landscape the container is only hidden; the strip stays inside it until hideTabsView
        // or the next showTabsView.
        if (Values.isPortrait(getContext())) {
            tabs_container.setVisibility(View.VISIBLE);
            showTabsView();
        } else {
            tabs_container.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting:
                MainActivity.getMenu().showSecondaryMenu();
                break;
        }
    }

    public void hideTabsView() {
        // tabs_pro is null until findView runs, so calls made earlier do nothing.
        if (tabs_pro == null) return;
        tabs_pro.removeAllViews();
    }

    public void showTabsView() {
        if (tabs_pro == null) return;
        tabs_pro.removeAllViews();
        // Android refuses to add a view that already has a parent, so the strip is first taken out
        // of its current frame; that parent must be a FrameLayout for this cast.
        if (tabs.getParent() != null) {
            ((FrameLayout) tabs.getParent()).removeView(tabs);
        }
        tabs_pro.addView(tabs);
    }

    public void setPageLimit(int limit) {
        pager.setOffscreenPageLimit(limit);
    }

    public void setCurrenPage(int page) {
        pager.setCurrentItem(page);
    }

    public PMTFragment getCurrentPageFragment() {
        // setAdapter must have installed a ViewPagerAdapter before this is called, since the
        // adapter is cast to that type.
        int position = pager.getCurrentItem();
        ViewPagerAdapter adapter = (ViewPagerAdapter) pager.getAdapter();
        return (PMTFragment) adapter.getItem(position);
    }

    @Override
    public int getFragmentLayout() {
        return 0;
    }


    /**
     * The presenter must be a ViewPagerPresenterImpl, since both ShowPage and HidePage cast it to
     * that type.
     */
    @Override
    public void ShowPage() {
        ((ViewPagerPresenterImpl) getPresenter()).currentShowPage();
    }

    @Override
    public void HidePage() {
        ((ViewPagerPresenterImpl) getPresenter()).allHidePage();
    }

}
