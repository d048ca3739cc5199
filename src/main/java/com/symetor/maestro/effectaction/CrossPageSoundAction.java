/*
 * Hands a sound to a sound-bar controller rather than playing it itself. It draws no view. Each
 * button is a BtnView built from the pIndex-th entry of the effect's button list. A click passes
 * the button and this action to the registered EffectSoundBarClickInterface, which can then read
 * getSoundPath() and getSoundGroupId(). process() prepares nothing, and destroy() drops the
 * callback.
 */
package com.symetor.maestro.effectaction;

import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.BtnView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectSoundBarActionInterface;
import com.symetor.maestro.interfaces.EffectSoundBarClickInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

public class CrossPageSoundAction extends EffectActionInterface implements EffectSoundBarActionInterface{

    /**
     * Null until setEffectSoundBarClickInterface() is called and again after destroy(); button
     * clicks are ignored while it is null.
     */
    EffectSoundBarClickInterface mEffectSoundBarClickInterface;
    public CrossPageSoundAction(EffectAction mEffectAction) {
        super(mEffectAction);
    }

    @Override
    public void start() {
        //不赋值
    }

    @Override
    public void process() {
    }

    @Override
    public void end() {

    }

    @Override
    public View getView() {
        return null;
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

        // The pIndex-th entry of getMoreClickBtns() is cast to String[], so it must hold a String
        // array or a ClassCastException follows. The book path is passed with a trailing "/".
        return new BtnView(getContext(),getBookInfo().getBookPath()+"/",
                (String[]) getEffect().getMoreClickBtns().get(pIndex),
                getEffect().layerAlpha(), 2);
    }

    @Override
    public ViewSingleClick getBtnSingleClick() {
        return new ViewSingleClick() {
            @Override
            public void onClick(View v, MotionEvent pEvent) {
                if (mEffectSoundBarClickInterface != null){
                    mEffectSoundBarClickInterface.onPlay(v,CrossPageSoundAction.this);
                }
            }
        };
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

    @Override
    public String getSoundPath() {
        // For example, book path "/books/b1" and data name "s.mp3" give "/books/b1/s.mp3".
        return getBookInfo().getBookPath()+"/"+getEffect().getDataName();
    }

    @Override
    public String getSoundGroupId() {
        // The layer number serves as the group id, so sounds on the same layer share a group.
        return getEffect().getLayerNum();
    }

    @Override
    public void setEffectSoundBarClickInterface(EffectSoundBarClickInterface pEffectSoundBarClickInterface) {
        mEffectSoundBarClickInterface = pEffectSoundBarClickInterface;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The callback is cleared after the base destroy, so a later click does nothing.
        mEffectSoundBarClickInterface = null;
    }
}
