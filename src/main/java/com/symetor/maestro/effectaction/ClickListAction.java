/*
 * Shows an image sequence that moves forward on each button tap. process() builds ClickListView
 * from the book path, slider pages, slider times and layer alpha. getView() returns that view, and
 * every button click calls nextImage(). pause() destroys and clears the view.
 */
package com.symetor.maestro.effectaction;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.ClickListView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

public class ClickListAction extends EffectActionInterface {

    /**
     * Null before process() and after pause(); the button handler and pause() both dereference it.
     */
    ClickListView clickListView;

    public ClickListAction(EffectAction mEffectAction) {
        super(mEffectAction);
    }

    @Override
    public void start() {
        //不赋值
    }

    @Override
    public void process() {
        clickListView = new ClickListView(getContext(),
                getBookInfo().getBookPath(),
                getEffect().getSliderPage(),
                getEffect().getSliderTime(),
                getEffect().layerAlpha()
        );

    }

    @Override
    public void pause() {
        super.pause();
        clickListView.destroy();
        clickListView = null;
    }

    @Override
    public void end() {

    }

    @Override
    public View getView() {

        return clickListView;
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

        // An empty ImageView serves as the tap target for each button index.
        return new ImageView(getContext());
    }

    @Override
    public ViewSingleClick getBtnSingleClick() {

        // The handler reads clickListView at click time, so it acts on whichever view process()
        // built last.
        return new ViewSingleClick() {
            @Override
            public void onClick(View v, MotionEvent pEvent) {
                clickListView.nextImage();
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
}
