/*
 * Fragment-activity host that, like the plain activity host, builds its screen from a PMTView and
 * a PMTImplement supplied by subclasses, and forwards lifecycle and configuration events to both.
 * Before building the screen it resets ReaderValues, loads BookSetting for this context and starts
 * the DownloadPageHolder, which onDestroy stops again. The static params_ fields carry the
 * arguments of an audio annotation popup across a runtime permission request. Code that asks for
 * permission with requestAudioCode fills them first, and onRequestPermissionsResult opens the
 * popup with them once the first permission is granted.
 */
package com.symetor.maestro.interfaces;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.data.ReaderValues;
import com.symetor.maestro.impls.VerticalViewPagerImpl;
import com.symetor.maestro.manager.MediaChooseManager;
import com.symetor.maestro.other.DeviceInfo;
import com.symetor.maestro.widgets.DownloadPageHolder;
import com.symetor.maestro.widgets.PopUpWindows;

public abstract class PMTFragmentActivity extends FragmentActivity {
    /**
     * These fields are static, so every instance shares them and they keep their values until the
     * next request overwrites them.
     */
    public static String params_pageName;
    public static int params_x;
    public static int params_y;
    public static int params_screenX;
    public static int params_screenY;
    public static VerticalViewPagerImpl.PAGETYPE params_pageType;
    PMTView viewPageView;
    PMTImplement viewPageImpl;
    MediaChooseManager mediaChoose;
    /**
     * onRequestPermissionsResult ignores requests made with any other code.
     */
    public static final int requestAudioCode = 3892;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before calScreenSize, which stores the screen size in ReaderValues, so the reset
        // cannot wipe out the newly measured size.
        ReaderValues.reset();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        MediaChooseManager.getInstance().init(this);
        BookSetting.getInstance().analysis(this, BookSetting.getInstance());
        DownloadPageHolder.getInstance().startDownloadPageHolder();
        viewPageView = getPMTView();
        viewPageView.calScreenSize();
        viewPageImpl = getPMTImplement();
        viewPageImpl.setView(viewPageView);
        // Unlike PMTActivity, the view gets the support fragment manager, so it can add fragments
        // to this activity.
        viewPageView.setFragmentManager(getSupportFragmentManager());
        setContentView(viewPageView.getRootView());
        viewPageView.onCreate();
        viewPageView.findView();
        onSizeChange();
        viewPageImpl.onCreate();
        viewPageView.onCreated();
        viewPageImpl.onCreated();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DeviceInfo.reSet();
        onSizeChange();
        viewPageView.onConfigurationChanged();
        viewPageImpl.onConfigurationChanged();
    }

    private void onSizeChange() {
        viewPageView.calScreenSize();
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        viewPageView.onSizeChange(isPortrait);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (MediaChooseManager.getInstance().ReceiveMedia(requestCode, resultCode, data)) return;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("debug_pmt", "onRequestPermissionsResult: ");
        // Only the first grant result is checked. An empty result array, which Android delivers
        // when the request is interrupted, opens nothing.
        if (requestCode == requestAudioCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PopUpWindows.popUpAnnotationAudioWindow(this, params_pageName, params_x, params_y, params_screenX, params_screenY, params_pageType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewPageView != null)
            viewPageView.onPMTResume();
        if (viewPageImpl != null)
            viewPageImpl.onPMTResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewPageView != null)
            viewPageView.onPMTPause();
        if (viewPageImpl != null)
            viewPageImpl.onPMTPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the startDownloadPageHolder call in onCreate.
        DownloadPageHolder.getInstance().destroy();
        viewPageView.onPMTDestroy();
        viewPageImpl.onPMTDestroy();
        viewPageView = null;
        viewPageImpl = null;
        Runtime.getRuntime().gc();
        Runtime.getRuntime().gc();
    }

    protected abstract PMTView getPMTView();

    protected abstract PMTImplement getPMTImplement();
}
