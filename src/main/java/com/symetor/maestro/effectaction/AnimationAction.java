/*
 * Wraps an animated image view for an effect. process() builds GifImgView2 from the book path and
 * the effect's frame list, frame timing and third position value. getView() returns that view and
 * pause() destroys it. The effect has no click, touch or button handling.
 */
package com.symetor.maestro.effectaction;

import android.view.View;

import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.GifImgView2;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

public class AnimationAction extends EffectActionInterface {


    /**
     * Null before process() and after pause(); pause() calls destroy() on it, so process() must
     * have run first.
     */
    GifImgView2 gifImg;

    public AnimationAction(EffectAction mEffectAction) {

        super(mEffectAction);
    }

    @Override
    public void start() {

        //不赋值
    }

    @Override
    public void process() {
        gifImg = new GifImgView2(getContext(),
                getBookInfo().getBookPath(),
                getEffect().getGifPage(),
                getEffect().getGifTime(),
                getEffect().getObjPosition()[2]);

    }

    @Override
    public void pause() {
        super.pause();
        // The view is destroyed before the field is cleared; a later getView() returns null until
        // process() runs again.
        gifImg.destroy();
        gifImg = null;
    }

    @Override
    public void end() {

    }

    @Override
    public View getView() {


        return gifImg;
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
    public ViewTouch getViewTouch() {

        return null;
    }

    @Override
    public View getButtonView(int pIndex) {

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
    public ViewTouch getBtnTouch() {

        return null;
    }

    @Override
    public void pauseBtn(View btn) {


    }
}
