/*
 * Base activity that builds its screen from a PMTView and a PMTImplement supplied by subclasses,
 * and forwards lifecycle events to both. onCreate wires them in a fixed order: measure the screen,
 * link the implement to the view, install the root view, let the view find its children, report
 * the orientation, then run the create and created hooks of the view and the implement in turn.
 * Configuration changes recompute the screen size before either object is notified, and activity
 * results go to MediaChooseManager first.
 */
package com.symetor.maestro.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.symetor.maestro.manager.MediaChooseManager;
import com.symetor.maestro.other.DeviceInfo;

public abstract class PMTActivity extends Activity {
    PMTView viewPageView;
    PMTImplement viewPageImpl;
    MediaChooseManager mediaChoose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        MediaChooseManager.getInstance().init(this);
        viewPageView = getPMTView();
        viewPageView.calScreenSize();
        viewPageImpl = getPMTImplement();
        viewPageImpl.setView(viewPageView);
        // A plain Activity has no support fragment manager, so the view gets null here.
        viewPageView.setFragmentManager(null);
        setContentView(viewPageView.getRootView());
        viewPageView.onCreate();
        viewPageView.findView();
        // Runs after findView so the view's children exist when it lays itself out for the current
        // orientation.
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
        // A true return means the media manager consumed the result, so the default handling is
        // skipped.
        if (MediaChooseManager.getInstance().ReceiveMedia(requestCode, resultCode, data))
            return;
        super.onActivityResult(requestCode, resultCode, data);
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
    public void onResume() {
        super.onResume();
        if (viewPageView != null)
            viewPageView.onPMTResume();
        if (viewPageImpl != null)
            viewPageImpl.onPMTResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPageView.onPMTDestroy();
        viewPageImpl.onPMTDestroy();
        Runtime.getRuntime().gc();
        Runtime.getRuntime().gc();
    }
    protected abstract PMTView getPMTView();

    protected abstract PMTImplement getPMTImplement();

}
