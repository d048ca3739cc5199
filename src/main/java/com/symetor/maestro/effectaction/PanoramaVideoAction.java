/*
 * Plays a panoramic video file from the book's folder in a zoomable 360 control view, and takes
 * part in a toggle group with other effects that share its layer number. process builds the view
 * and starts playback at once. pause stops and releases it. ViewSelected and ViewUnSelected resume
 * or pause playback and show or hide the view, and so must run between those two calls. Taps on
 * the buttons from getButtonView go to the toggle listener, tagged with this action and its group
 * id.
 */
package com.symetor.maestro.effectaction;

import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.BtnView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectToggleActionInterface;
import com.symetor.maestro.interfaces.EffectToggleClickListener;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;
import com.cydenix.panoramavideo.MD360VideoControlView;

import java.io.File;

public class PanoramaVideoAction extends EffectActionInterface implements EffectToggleActionInterface {
    /**
     * Created in process, then released and set to null in pause; every method that uses it
     * expects process to have run first.
     */
    MD360VideoControlView videoView;
    /**
     * Set through setEffectToggleClickListener; button taps are dropped while it is still null.
     */
    EffectToggleClickListener mEffectToggleClickListener;
    File videofile;

    public PanoramaVideoAction(EffectAction effectAction) {
        super(effectAction);
    }

    @Override
    public void process() {
        videoView = new MD360VideoControlView(getContext());
        videoView.setIsZoomableView(true);
        // The path is the book path, a slash and the data name, e.g. "/books/b1" and "pano.mp4"
        // give "/books/b1/pano.mp4".
        videofile = new File(getBookInfo().getBookPath() + "/" + getEffect().getDataName());
        videoView.playFromSDCard(videofile);
    }

    @Override
    public void pause() {
        super.pause();
        // The player is paused before it is destroyed, and only then is the reference dropped, so
        // nothing holds the released view.
        videoView.onPause();
        videoView.onDestory();
        videoView = null;
    }

    @Override
    public View getView() {
        return videoView;
    }

    @Override
    public View getButtonView(int i) {
        // Builds one button for entry i of the effect's extra-button list, so i must be a valid
        // index into that list.
        return new BtnView(getContext(), getBookInfo().getBookPath() + "/", getEffect().getMoreClickBtns().get(i), getEffect().layerAlpha(), 2);
    }

    @Override
    public ViewSingleClick getViewSingleClick() {
        // Returns a handler that does nothing rather than null, so taps on the video view are
        // accepted but have no effect.
        return new ViewSingleClick() {
            @Override
            public void onClick(View view, MotionEvent motionEvent) {

            }
        };
    }

    @Override
    public ViewSingleClick getBtnSingleClick() {
        return new ViewSingleClick() {
            @Override
            public void onClick(View view, MotionEvent motionEvent) {
                // The cast works only for the BtnView buttons from getButtonView; the listener
                // gets the group id and this action so it can select within the right group.
                if (mEffectToggleClickListener != null)
                    mEffectToggleClickListener.onClick((BtnView) view, getGroupId(), PanoramaVideoAction.this, motionEvent);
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
            public void onTouch(ViewObject view, MotionEvent event) {
                // Hands each raw touch event to the view's own onTouchEvent, so zooming and
                // dragging are left to the view.
                view.getView().onTouchEvent(event);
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
    public void pauseBtn(View btnview) {

    }

    @Override
    public void ViewSelected() {
        // Playback resumes before the view is made visible.
        videoView.play();
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void ViewUnSelected() {
        videoView.pause();
        // GONE hides the view and also removes it from layout, not just from drawing.
        videoView.setVisibility(View.GONE);
    }

    @Override
    public void BtnSelected(View view) {
        // A null button view is ignored, so selection can be reported for an action with no
        // button.
        if (view == null)
            return;
        ((BtnView) view).setBtnShow();
    }

    @Override
    public void BtnUnSelected(View view) {
        if (view == null)
            return;
        ((BtnView) view).setBtnHide();
    }

    @Override
    public void setEffectToggleClickListener(EffectToggleClickListener effectToggleClickListener) {
        this.mEffectToggleClickListener = effectToggleClickListener;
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
        // Fixed answers: this action does not ask for its first item to be shown, and it is
        // processed at first.
        return false;
    }

    @Override
    public boolean IsFirstProcess() {
        return true;
    }
}
