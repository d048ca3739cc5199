/*
 * Shows a web page or local HTML file as a toggleable layer. process turns the effect's data name
 * into a URL or path and builds an HtmlView from it, which lives until pause destroys it.
 * ViewSelected and ViewUnSelected show and hide that view. Button clicks go to the toggle listener
 * with the layer number as group id, and the button selection callbacks show or hide BtnView
 * buttons and ignore other views.
 */
package com.symetor.maestro.effectaction;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.BtnView;
import com.symetor.maestro.effectviews.HtmlView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectToggleActionInterface;
import com.symetor.maestro.interfaces.EffectToggleClickListener;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

public class WebToggleAction extends EffectActionInterface implements EffectToggleActionInterface {
    HtmlView mWebView;
    EffectToggleClickListener mEffectToggleClickListener;

    public WebToggleAction(EffectAction builder) {
        super(builder);
    }

    @Override
    public void process() {
        String assetPath = getEffect().getDataName();
        Log.d("debug_pmt", "effectaction: "+assetPath);
        if(!(assetPath.equals("web/Mindale.html"))){
            if(!assetPath.startsWith("link://")) {
                if (!(assetPath.startsWith("http")) )
                    assetPath = getBookInfo().getBookPath() + "/" + assetPath;
            }else{
                assetPath = assetPath.replace("link://","https://");
            }
        }
        mWebView = new HtmlView(getContext(), assetPath, getEffect().webHideBg(),getEffect().layerAlpha(),1.0);
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {
        super.pause();
        // The null check allows pause before process, or twice in a row.
        if (mWebView != null) mWebView.destroy();
        mWebView = null;
    }

    @Override
    public void end() {

    }

    @Override
    public View getView() {
        return mWebView;
    }

    @Override
    public ViewSingleClick getViewSingleClick() {
        return new ViewSingleClick() {
            @Override
            public void onClick(View view, MotionEvent event) {

            }
        };
    }

    @Override
    public ViewTouch getViewTouch() {
        return null;
    }

    @Override
    public ViewDoubleClick getViewDoubleClick() {
        return null;
    }

    @Override
    public View getButtonView(int index) {
        // Needs index to be within getMoreClickBtns.
        return new BtnView(getContext(), getBookInfo().getBookPath() + "/", getEffect().getMoreClickBtns().get(index), getEffect().layerAlpha(), 2);
    }

    @Override
    public ViewSingleClick getBtnSingleClick() {
        return new ViewSingleClick() {
            @Override
            public void onClick(View view, MotionEvent event) {
                if (mEffectToggleClickListener != null) {
                    // The cast expects the clicked view to be a BtnView; which layer to show is
                    // left to the listener.
                    mEffectToggleClickListener.onClick((BtnView) view, getGroupId(), WebToggleAction.this, event);
                }
            }
        };
    }

    @Override
    public ViewTouch getBtnTouch() {
        return null;
    }

    @Override
    public ViewDoubleClick getBtnDoubleClick() {
        return null;
    }

    @Override
    public String getGroupId() {
        // Effects with the same layer number form one toggle group.
        return getEffect().getLayerNum();
    }

    @Override
    public boolean IsFirstItemShow() {
        return false;
    }

    @Override
    public boolean isOnLayout() {
        return true;
    }

    @Override
    public boolean IsFirstProcess() {
        return true;
    }

    @Override
    public void ViewSelected() {
        // Uses mWebView without a check, so it expects process to have run and pause not yet.
        mWebView.setNewView();
    }

    @Override
    public void ViewUnSelected() {
        mWebView.setHideView();
    }

    @Override
    public void BtnSelected(View view) {
        if (!(view instanceof BtnView)) return;
        ((BtnView) view).setBtnShow();
    }

    @Override
    public void BtnUnSelected(View view) {
        if (!(view instanceof BtnView)) return;
        ((BtnView) view).setBtnHide();
    }

    @Override
    public void setEffectToggleClickListener(EffectToggleClickListener listener) {
        this.mEffectToggleClickListener = listener;
    }

    @Override
    public void pauseBtn(View btn) {
        ((BtnView)btn).destroy();
    }

    @Override
    public boolean HasToggleBtn() {
        return getEffect().HasToggle();
    }
}
