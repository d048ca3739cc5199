/*
 * Shows a clock view set up from the effect's clock date name and data plus a type string given at
 * construction. process() builds the ClockView, getView() returns it, and pause() destroys it. It
 * has no click, touch or button handling.
 */
package com.symetor.maestro.effectaction;

import android.view.View;

import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.ClockView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

public class ClockTypeOneAction extends EffectActionInterface {
    ClockView clockView;
    /**
     * Passed unchanged to ClockView each time process() runs.
     */
    String type;

    public ClockTypeOneAction(EffectAction mEffectAction, String pType) {

        super(mEffectAction);
        type = pType;
    }

    @Override
    public void start() {


        //不赋值
    }

    @Override
    public void process() {
        clockView = new ClockView(getContext(), getBookInfo().getBookPath(),
                getEffect().getClockDateName(),
                getEffect().getClockDateData(), type);
    }

    @Override
    public void pause() {
        // The view is destroyed before the base pause; process() must have run, or this
        // dereferences null.
        clockView.destroy();
        clockView = null;
        super.pause();
    }

    @Override
    public void end() {

    }

    @Override
    public View getView() {
        return clockView;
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
