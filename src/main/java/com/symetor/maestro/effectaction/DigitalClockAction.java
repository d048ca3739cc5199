/*
 * Builds a digital clock view for an effect and offers it as the action's only view; no click,
 * touch or button hook does anything. process() creates the view from the book path and the
 * effect's clock data, so getView() returns null until it has run, and pause() destroys the view
 * and drops it.
 */
package com.symetor.maestro.effectaction;

import android.view.View;

import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.DigitalClockView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

public class DigitalClockAction extends EffectActionInterface {

	/**
	 * Null before process() runs and again after pause(); getView() returns it as it stands.
	 */
	DigitalClockView clockView;

	public DigitalClockAction(EffectAction builder) {
		super(builder);
	}

	@Override
	public void process() {
		clockView = new DigitalClockView(getContext(), getBookInfo()
				.getBookPath(), getEffect().digiClockData());
	}

	@Override
	public void start() {
	}

	@Override
	public void end() {
	}

	@Override
	public void pause() {
		super.pause();
		// The view is destroyed first and then released, so getView() gives null after a pause
		// until process() builds a new clock.
		clockView.destroy();
		clockView = null;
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
		return null;
	}

	@Override
	public ViewTouch getBtnTouch() {
		return null;
	}

	@Override
	public View getView() {
		return clockView;
	}

	@Override
	public View getButtonView(int id) {
		return null;
	}

	@Override
	public void pauseBtn(View btn) {

	}

}
