/*
 * Base controller paired with one PMTView. Pause and resume are forwarded to the view until
 * onPMTDestroy drops it; after that they do nothing and getView returns null.
 */
package com.symetor.maestro.interfaces;

public abstract class PMTImplement {
    private PMTView mView;

    public void setView(PMTView mView) {
        this.mView = mView;
    }

    public abstract void onCreate();

    public void onConfigurationChanged() {
    }

    public void onPMTPause() {
        if (mView != null) mView.onPMTPause();
    }

    public void onPMTResume() {
        if (mView != null) mView.onPMTResume();
    }

    public abstract void onCreated();

    public PMTView getView() {
        return mView;
    }

    public void onPMTDestroy() {
        mView = null;
    }
}
