/*
 * Shows an image that the reader may move, rotate or resize, as the effect's three flags allow,
 * and reports when a gesture ends. process() creates the FreeObjectView with those flags and loads
 * the image into it. Touches are handled by the view; on up or cancel, the listener set through
 * setCheckPositionListsenr receives onCheckAnswer with the effect's layer number as the id.
 * pause() drops that listener but keeps the view.
 */
package com.symetor.maestro.effectaction;

import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.FreeObjectView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectDragInterface;
import com.symetor.maestro.interfaces.EffectFreeObjectInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;
import com.symetor.maestro.interfaces.ViewTouchColor;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FreeObjectAction extends EffectActionInterface implements
		EffectFreeObjectInterface {

	FreeObjectView freeObjectView;

	public FreeObjectAction(EffectAction builder) {
		super(builder);
	}

	@Override
	public void process() {
		freeObjectView = new FreeObjectView(getContext(), getEffect()
				.CanMove(), getEffect().CanRotate(), getEffect().CanResize());
		String relname = getBookInfo().getBookPath() + "/"
				+ getEffect().getDataName();
		// displayImage fills the view later, so the view exists and can be laid out before its
		// image arrives.
		ImageLoader.getInstance().displayImage(
				BookSetting.getInstance().imageFileStart() + relname,
				freeObjectView, BookSetting.getInstance().getImageOpts());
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
		mEffectDragInterface = null;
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
			public void onTouch(ViewObject view, MotionEvent event) {
				freeObjectView.onTouch(view, event);
				// Only up and cancel end a gesture for the answer check; lifting a second finger
				// yields ACTION_POINTER_UP here, and no check runs.
				final int action = event.getAction() & event.getActionMasked();
				if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
				{
					// Without a listener the gesture ends with no check.
					if(mEffectDragInterface != null)
					{
						mEffectDragInterface.onCheckAnswer(getObjId());
					}
				}
			}
		};
	}

	@Override
	public ViewTouch getBtnTouch() {
		return null;
	}

	@Override
	public View getView() {
		return freeObjectView;
	}

	@Override
	public View getButtonView(int id) {
		return null;
	}

	@Override
	public boolean TouchCanOverlay() {
		return true;
	}

	@Override
	public boolean canOverPage() {
		return false;
	}

	@Override
	public boolean ShouldDeleteIfNotTouch() {
		return true;
	}

	@Override
	public ViewTouchColor IsTouchColor() {
		return new ViewTouchColor() {

			@Override
			public boolean onTouchColor(ViewObject view, int x, int y) {
				// The hit test goes to the view with the view object and the point.
				return freeObjectView.IsTouchColor(view, x, y);
			}
		};
	}

	/**
	 * Set from outside; null before setCheckPositionListsenr is called and again after pause().
	 */
	EffectDragInterface mEffectDragInterface;

	@Override
	public void setCheckPositionListsenr(
			EffectDragInterface effectDragInterface) {
		mEffectDragInterface = effectDragInterface;
	}

	@Override
	public String getObjId() {
		// The layer number doubles as the id passed to onCheckAnswer.
		return getEffect().getLayerNum();
	}

	@Override
	public boolean isHandleTwoFingers() {
		return true;
	}

	@Override
	public void pauseBtn(View btn) {
		
	}

	public boolean changeIndexWhenClick() {
		return true;
	}
}
