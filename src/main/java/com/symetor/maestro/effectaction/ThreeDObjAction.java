/*
 * Shows a 360 object view built from a file in the book's folder. process creates it from the data
 * path, the third entry of the effect's object position and the object count. Touches are passed
 * on to the view, and pause destroys it.
 */
package com.symetor.maestro.effectaction;

import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.View360;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

public class ThreeDObjAction extends EffectActionInterface {
    View360 view360;

    public ThreeDObjAction(EffectAction effectAction) {
        super(effectAction);
    }

    @Override
    public void process() {
        int[] position=getEffect().getObjPosition();
        // The position array must have at least three entries; only position[2] is used.
        view360=new View360(getContext(),getBookInfo().getBookPath()+"/"+getEffect().getDataName(),position[2],getEffect().getObjCount());
    }

    @Override
    public void pause() {
        super.pause();
        // The null check lets pause run even if process never built the view.
        if (view360!=null)
            view360.destroy();
        view360=null;
    }

    @Override
    public View getView() {
        return view360;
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
                // Each touch goes to the view's own onTouchEvent, so rotating is handled by the
                // view.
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
