/*
 * Plays a video file from the book's folder in a VideoLayer. It starts at once unless the effect
 * has a trigger. Touches are passed on to the layer, and pause destroys it.
 */
package com.symetor.maestro.effectaction;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.VideoLayer;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

import java.io.File;

public class VideoAction extends EffectActionInterface {
    VideoLayer videoView;

    public VideoAction(EffectAction effectAction) {
        super(effectAction);
    }

    @Override
    public void process() {
        videoView=new VideoLayer(getContext());
        // The URI points to the book path, a slash and the data name.
        Uri uri = Uri.fromFile(new File(getBookInfo().getBookPath() + "/" + getEffect().getDataName()));
        videoView.setVideoURI(uri);
        // An effect with a trigger is loaded but not started here, so playback has to be started
        // elsewhere.
        if (!HasTrigger()) {
            videoView.start();
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Runs after super.pause and assumes process has created the layer.
        videoView.destroy();
        videoView=null;
    }



    @Override
    public View getView() {
        return videoView;
    }

    @Override
    public View getButtonView(int i) {
        return null;
    }

    @Override
    public ViewSingleClick getViewSingleClick() {
        return null;
    }

    @Override
    public ViewSingleClick getBtnSingleClick() {
        return null;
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
                // Touch events go to the video layer's own touch handling.
                view.getView().onTouchEvent(motionEvent);
            }
        };
    }

    @Override
    public ViewTouch getBtnTouch() {
        return null;
    }

    @Override
    public void pauseBtn(View btnview) {

    }

    @Override
    public void start() {
    }

    @Override
    public void end() {

    }
}
