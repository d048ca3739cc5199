/*
 * Wraps a drag view built from an image path and passes each touch on its view object straight to
 * that view's own touch handling. process() joins the image scheme prefix from the book settings,
 * the book path and the effect's data name into that path. pause() destroys the view, clears it
 * and only then runs the base pause. The click and button hooks return null, so dragging is the
 * only interaction.
 */
package com.symetor.maestro.effectaction;

import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.DragView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

public class DragOverAction extends EffectActionInterface {

	DragView dragView;
	
	public DragOverAction(EffectAction builder) {
		super(builder);
	}

	@Override
	public void process() {
		// For book path b and data name d.png the path is the settings prefix followed by b/d.png.
		String path = BookSetting.getInstance().imageFileStart()
				+ getBookInfo().getBookPath() + "/" + getEffect().getDataName();
		dragView = new DragView(getContext(), path);
	}

	@Override
	public void start() {
	}

	@Override
	public void end() {
	}

	public void pause() {
		// Unlike the clock, drawboard, drop and eraser actions, this one tears its view down
		// before super.pause() runs.
		dragView.destroy();
		dragView = null;
		super.pause();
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
		// A new listener on each call; it hands the raw event to the view held by the passed view
		// object, so the dragging itself lives in that view's onTouchEvent.
		return new ViewTouch() {

			@Override
			public void onTouch(ViewObject view, MotionEvent event) {
				view.getView().onTouchEvent(event);
			}
		};
	}

	@Override
	public ViewTouch getBtnTouch() {
		return null;
	}

	@Override
	public View getView() {
		return dragView;
	}

	@Override
	public View getButtonView(int id) {
		return null;
	}

	@Override
	public void pauseBtn(View btn) {
		
	}
}
