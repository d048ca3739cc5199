/*
 * Pairs an effect's view with a button view, a flag saying whether it sits on the layout, and a
 * single-click handler for each view. The handlers are fixed when the object is built, while the
 * two views and the flag can be replaced later.
 */
package com.symetor.maestro.bean;

import android.view.View;

import com.symetor.maestro.interfaces.ViewSingleClick;

public class EffectView {
    private View view;
    private View clickBtnView;
    /**
     * Defaults to true, but the only constructor overwrites it from its argument.
     */
    private boolean isOnLayout = true;
    private ViewSingleClick mViewClick;
    private ViewSingleClick mBtnViewClick;

    public EffectView(View view, View clickBtnView, boolean isOnLayout, ViewSingleClick mViewClick, ViewSingleClick mBtnViewClick) {
        this.view = view;
        this.clickBtnView = clickBtnView;
        this.isOnLayout = isOnLayout;
        this.mViewClick = mViewClick;
        this.mBtnViewClick = mBtnViewClick;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getClickBtnView() {
        return clickBtnView;
    }

    public void setClickBtnView(View clickBtnView) {
        this.clickBtnView = clickBtnView;
    }

    public boolean isOnLayout() {
        return isOnLayout;
    }

    public void setOnLayout(boolean isOnLayout) {
        this.isOnLayout = isOnLayout;
    }

    public ViewSingleClick getViewSingleClick() {
        return mViewClick;
    }

    public ViewSingleClick getBtnSingleClick() {
        return mBtnViewClick;
    }
}
