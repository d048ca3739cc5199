/*
 * Turns an effect's data name into page content: process, run on the UI thread, either starts an
 * AutoTextView for one fixed name or resolves a URL and builds an HtmlView. It records in
 * isOnLayout whether that result is to be laid out. getView hands out whichever view exists, pause
 * stops and releases both, and touches on the placed view go straight to that view's own handling.
 */
package com.symetor.maestro.effectaction;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.HtmlView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

public class WebViewAction extends EffectActionInterface {
    /**
     * Stays false until the runnable in process has run; called off the UI thread, that happens
     * after process returns, so an immediate read may still see false.
     */
    boolean isOnLayout = false;
    HtmlView mWebView;
    AutoTextView autoTextView;

    public WebViewAction(EffectAction mEffectAction) {
        super(mEffectAction);
    }

    @Override
    public void process() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String URL = getEffect().getDataName();
                Log.d("debug_pmt","WebViewAction: " + URL);
                if (URL.equals("web/Mindale.html")) {
                    autoTextView = new AutoTextView(getContext());
                    autoTextView.startPlay();
                    isOnLayout = false;
                } else {
                    if (URL.startsWith("link://")) {
                        URL = URL.replace("link://", "https://");
                    } else if (!URL.startsWith("http")) {
                        URL = getBookInfo().getBookPath() + "/" + URL;
                    }
                    Log.d("debug_pmt","WebViewAction: URL: " + URL);
                    mWebView = new HtmlView(getContext(), URL,getEffect().webHideBg(),getEffect().layerAlpha(),1.0);
                    isOnLayout = true;
                }
            }
        });
    }

    @Override
    public void pause() {
        super.pause();
        if(autoTextView != null)
            autoTextView.stopPlay();
        autoTextView = null;
        // Both fields are nulled after release, so getView then returns null and a later process
        // builds fresh views.
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = null;
    }

    @Override
    public ViewTouch getBtnTouch() {
        return null;
    }

    @Override
    public void start() {

    }

    @Override
    public View getButtonView(int id) {
        return null;
    }

    @Override
    public View getView() {
        // Prefers the web view; when only the text view was built it returns that, and null when
        // neither exists.
        return mWebView == null ?autoTextView:mWebView;
    }

    @Override
    public void end() {

    }

    @Override
    public void pauseBtn(View v) {

    }

    @Override
    public ViewSingleClick getViewSingleClick() {
        return null;
    }

    @Override
    public ViewDoubleClick getViewDoubleClick() {
        return null;
    }

    @Override
    public ViewSingleClick getBtnSingleClick() {
        return null;
    }

    @Override
    public ViewDoubleClick getBtnDoubleClick() {
        return null;
    }

    @Override
    public boolean isOnLayout() {
        return isOnLayout;
    }

    @Override
    public ViewTouch getViewTouch() {
        return new ViewTouch() {
            @Override
            public void onTouch(ViewObject viewObject, MotionEvent event) {
                // Passes the raw event to the target view's own touch handling, letting the page
                // scroll and take taps itself.
                viewObject.getView().onTouchEvent(event);
            }
        };
    }
}
