/*
 * Fragment version of the PMTView/PMTImplement host: the pair is created in onCreate, and the view
 * is built and linked in onCreateView. Pausing and resuming go through the public onPMTPause and
 * onPMTResume, which are not Fragment lifecycle overrides. An isResumed flag lets a resume run
 * once until a pause, a configuration change, view creation or destroy clears it.
 */
package com.symetor.maestro.interfaces;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class PMTFragment extends Fragment {
    PMTView viewPageView;
    PMTImplement viewPageImpl;
    private boolean isResumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPageView = getPMTView();
        viewPageImpl = getPMTImplement();
        viewPageView.calScreenSize();
        // Uses the child fragment manager, so fragments the view adds are nested inside this
        // fragment.
        viewPageView.setFragmentManager(getChildFragmentManager());
        isResumed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = viewPageView.getRootView();
        viewPageView.onCreate();
        viewPageView.findView();
        // Unlike the activity hosts, this links the implement only after the view has found its
        // children.
        viewPageImpl.setView(viewPageView);
        viewPageImpl.onCreate();
        viewPageView.onCreated();
        viewPageImpl.onCreated();
        isResumed = false;
        return view;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onSizeChange();
        // Clearing the flag makes the next onPMTResume re-measure the screen for the new
        // orientation.
        isResumed = false;
    }

    public void onPMTPause() {
        if (viewPageImpl != null)
            viewPageImpl.onPMTPause();
        isResumed = false;
    }

    public void onPMTResume() {
        // Returning early stops a second call from resuming the implement twice, and the screen is
        // re-measured only on a real resume.
        if (isResumed)
            return;
        if (viewPageView != null)
            viewPageView.calScreenSize();
        if (viewPageImpl != null)
            viewPageImpl.onPMTResume();
        isResumed = true;
    }

    private void onSizeChange() {
        if (viewPageView != null) {
            boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            viewPageView.onSizeChange(isPortrait);
        }
    }

    public PMTView getCurrentPMTView() {
        return viewPageView;
    }

    public PMTImplement getCurrentPMTImplement() {
        return viewPageImpl;
    }

    @Override
    public void onDestroy() {
        isResumed = false;
        if (viewPageView != null)
            viewPageView.onPMTDestroy();
        if (viewPageImpl != null)
            viewPageImpl.onPMTDestroy();
        viewPageView = null;
        viewPageImpl = null;
        super.onDestroy();
    }

    protected abstract PMTView getPMTView();

    protected abstract PMTImplement getPMTImplement();

}
