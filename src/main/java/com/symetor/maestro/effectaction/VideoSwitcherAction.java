/*
 * Plays a video from the book's folder as one member of a toggle group keyed by layer number.
 * process only loads the file. Playback starts in ViewSelected and pauses in ViewUnSelected, which
 * also hides the layer. Taps on the BtnView buttons are passed to the toggle listener with this
 * action and its group id. pauseBtn destroys a button, and pause destroys the video layer.
 */
package com.symetor.maestro.effectaction;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.BtnView;
import com.symetor.maestro.effectviews.VideoLayer;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectToggleActionInterface;
import com.symetor.maestro.interfaces.EffectToggleClickListener;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

import java.io.File;

public class VideoSwitcherAction extends EffectActionInterface implements EffectToggleActionInterface {
    VideoLayer videoView;
    /**
     * Set through setEffectToggleClickListener; button taps are ignored until it is set.
     */
    EffectToggleClickListener mEffectToggleClickListener;


    public VideoSwitcherAction(EffectAction effectAction) {
        super(effectAction);
    }

    @Override
    public void pauseBtn(View btnview) {
         ((BtnView)btnview).destroy();
    }

    @Override
    public void process() {
        videoView=new VideoLayer(getContext());
        Uri uri = Uri.fromFile(new File(getBookInfo().getBookPath()+"/"+getEffect().getDataName()));
        // Unlike VideoAction, nothing is started here; playback waits for the group to select this
        // action.
        videoView.setVideoURI(uri);
    }

    @Override
    public void pause() {
        super.pause();
        // Destroys the layer and drops the reference; the select methods must not run after this.
        videoView.destroy();
        videoView=null;
    }

    @Override
    public View getView() {
        return videoView;
    }

    @Override
    public View getButtonView(int i) {
        // i must be a valid index into the effect's extra-button list.
        return new BtnView(getContext(), getBookInfo().getBookPath() + "/", getEffect().getMoreClickBtns().get(i), getEffect().layerAlpha(), 2);
    }

    @Override
    public ViewSingleClick getViewSingleClick() {
        return null;
    }

    @Override
    public ViewSingleClick getBtnSingleClick() {
        return new ViewSingleClick() {
            @Override
            public void onClick(View view, MotionEvent motionEvent) {
                // The cast assumes the tapped view is a BtnView; the listener gets the group id
                // and this action so it can select within the right group.
                if (mEffectToggleClickListener!=null)
                    mEffectToggleClickListener.onClick((BtnView) view,getGroupId(),VideoSwitcherAction.this,motionEvent);
            }
        };
    }

    @Override
    public ViewDoubleClick getViewDoubleClick() {
        return null;
    }

    @Override
    public ViewDoubleClick getBtnDoubleClick() {
        return null;
    }

    @Override
    public ViewTouch getViewTouch() {
        return new ViewTouch() {
            @Override
            public void onTouch(ViewObject view, MotionEvent motionEvent) {
                view.getView().onTouchEvent(motionEvent);
            }
        };
    }

    @Override
    public ViewTouch getBtnTouch() {
        return null;
    }

    @Override
    public String getGroupId() {
        // Effects with the same layer number report the same group id.
        return getEffect().getLayerNum();
    }

    @Override
    public void ViewSelected() {
        // Starting before showing means the video is already playing when it appears.
        videoView.start();
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void ViewUnSelected() {
        videoView.pause();
        // GONE hides the layer and also takes it out of layout.
        videoView.setVisibility(View.GONE);
    }

    @Override
    public void BtnSelected(View view) {
        // A null button view is ignored.
        if (view==null)
            return;
        ((BtnView)view).setBtnShow();
    }

    @Override
    public void BtnUnSelected(View view) {
        if (view==null)
            return;
        ((BtnView) view).setBtnHide();
    }

    @Override
    public void setEffectToggleClickListener(EffectToggleClickListener effectToggleClickListener) {
        this.mEffectToggleClickListener=effectToggleClickListener;
    }

    @Override
    public boolean HasToggleBtn() {
        return getEffect().HasToggle();
    }

    @Override
    public void start() {

    }

    @Override
    public void end() {

    }

    @Override
    public boolean IsFirstItemShow() {
        // The first item is not shown on its own, so no video plays until one is selected.
        return false;
    }

    @Override
    public boolean IsFirstProcess() {
        return true;
    }
}
