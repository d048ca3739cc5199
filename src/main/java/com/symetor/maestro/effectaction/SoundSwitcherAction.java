/*
 * Plays sounds through a toggle button alone: there is no main view, and all the work is in the
 * SoundSwitcherView from getButtonView. That button is built from the book path, the effect's
 * toggle button, its data name and its repeat count. A tap calls setClick on it, and pauseBtn
 * stops its player.
 */
package com.symetor.maestro.effectaction;

import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.SoundSwitcherView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectToggleClickListener;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

public class SoundSwitcherAction extends EffectActionInterface {
    EffectToggleClickListener mEffectToggleClickListener;

    public SoundSwitcherAction(EffectAction effectAction) {
        super(effectAction);
    }

    @Override
    public void process() {

    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public View getView() {
        // There is no content view, only the button.
        return null;
    }

    @Override
    public View getButtonView(int i) {
        // Unlike the BtnView buttons in the other actions, the book path is passed here without a
        // trailing slash.
        return new SoundSwitcherView(getContext(),getBookInfo().getBookPath(),getEffect().getToggleBtn(),getEffect().getDataName(),getEffect().getRepeatCount());
    }

    @Override
    public ViewSingleClick getViewSingleClick() {
        return null;
    }

    @Override
    public ViewSingleClick getBtnSingleClick() {
        // The handler casts the tapped view, so it must be the SoundSwitcherView from
        // getButtonView.
        return new ViewSingleClick() {
            @Override
            public void onClick(View view, MotionEvent motionEvent) {
                ((SoundSwitcherView)view).setClick();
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
        return null;
    }

    @Override
    public ViewTouch getBtnTouch() {
        return null;
    }

    /**
     * Stops the button's own player, so sound ends when its button is paused.
     */
    @Override
    public void pauseBtn(View btnview) {
        ((SoundSwitcherView)btnview).stopPlayer();
    }

    @Override
    public void start() {

    }

    @Override
    public void end() {

    }
}
