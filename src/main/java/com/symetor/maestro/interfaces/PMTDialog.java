/*
 * Full-screen, non-cancelable dialog that hosts a PMTView with a BookPageImpl, and runs the same
 * create sequence as the activities when the pair is attached. show resumes the implement only if
 * the dialog is not already visible. dismiss pauses and destroys both objects and then drops them,
 * so the dialog must be given a new pair before a later show does more than plain display.
 */
package com.symetor.maestro.interfaces;

import android.app.Dialog;
import android.content.Context;

import com.symetor.maestro.impls.BookPageImpl;

public class PMTDialog extends Dialog {
    PMTView viewPageView;
    BookPageImpl viewPageImpl;

    public PMTDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setCancelable(false);
    }

    public void setPMTViewImpl(PMTView viewPageView, BookPageImpl viewPageImpl) {
        this.viewPageView = viewPageView;
        this.viewPageImpl = viewPageImpl;
        viewPageView.calScreenSize();
        viewPageImpl.setView(viewPageView);
        setContentView(viewPageView.getRootView());
        viewPageView.onCreate();
        viewPageView.findView();
        viewPageImpl.onCreate();
        viewPageView.onCreated();
        viewPageImpl.onCreated();
    }

    @Override
    public void show() {
        if (isShowing())
            return;
        if (viewPageImpl != null)
            viewPageImpl.onPMTResume();
        super.show();
    }

    public BookPageImpl getPMTImpl(){
        return this.viewPageImpl;
    }
    @Override
    public void dismiss() {
        if (viewPageImpl != null)
            viewPageImpl.onPMTPause();
        if (viewPageView != null)
            viewPageView.onPMTDestroy();
        if (viewPageImpl != null)
            viewPageImpl.onPMTDestroy();
        viewPageView = null;
        viewPageImpl = null;
        super.dismiss();
    }
}
