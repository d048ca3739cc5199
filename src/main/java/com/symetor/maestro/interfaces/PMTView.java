/*
 * Base screen object that holds the context, the optional fragment manager, the root view and the
 * measured screen size, which hosts use while building and resizing it. calScreenSize casts the
 * context to Activity, so a PMTView must be constructed with an Activity, and it also publishes
 * the size to ReaderValues. onPMTDestroy releases the context, fragment manager and root view,
 * after which the context-based helpers cannot be used.
 */
package com.symetor.maestro.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.data.ReaderValues;

public abstract class PMTView {
    private Context mContext;
    private FragmentManager mFm;
    private View mRootView;
    private int Measuredwidth = 0;
    private int Measuredheight = 0;

    public PMTView(Context context) {
        mContext = context;
    }

    public abstract void onCreate();

    public abstract void findView();

    public abstract void onCreated();

    public void onConfigurationChanged() {
    }

    public abstract void onSizeChange(boolean portrait);

    /**
     * Subclasses must set this before their host calls getRootView, because every host installs it
     * as content before the view's onCreate runs.
     */
    public void setRootView(View view) {
        mRootView = view;
    }

    public View getRootView() {
        return mRootView;
    }

    public Context getContext() {
        return mContext;
    }

    public void setFragmentManager(FragmentManager fm) {
        mFm = fm;
    }

    public FragmentManager getFragmentManager() {
        return mFm;
    }

    public void onPMTPause() {

    }

    public void onPMTResume() {

    }

    public void onPMTDestroy() {
        mContext = null;
        mFm = null;
        mRootView = null;
    }

    public int getMeasuredwidth() {
        // Width per page: the full screen width divided by the book's page total, using integer
        // division, so 1601 px over 2 pages gives 800.
        int wCount = BookSetting.getInstance().getBookPageTotal(mContext);
        return Measuredwidth / wCount;
    }

    public int getMeasuredheight() {
        return Measuredheight;
    }

    public Resources getRes() {
        return getContext().getResources();
    }

    public String getString(int resId) {
        return getRes().getString(resId);
    }

    public void calScreenSize() {
        WindowManager wm = ((Activity) getContext()).getWindowManager();
        Point size = new Point();
        Display display = wm.getDefaultDisplay();
        display.getSize(size);
        Measuredwidth = size.x;
        Measuredheight = size.y;
        ReaderValues.setScreenSize(Measuredwidth, Measuredheight);
    }
}
