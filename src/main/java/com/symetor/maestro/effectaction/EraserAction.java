/*
 * Shows an image that the reader can rub out, sized to the effect's width and height. process()
 * loads the image synchronously through the image loader and hands the bitmap to an EraserView.
 * Touches go to that view's onTouchEvent, and color hit tests go to its IsTouchColor, so the view
 * alone decides which points count as touched. pause() destroys the view and clears it.
 */
package com.symetor.maestro.effectaction;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.EraserView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;
import com.symetor.maestro.interfaces.ViewTouchColor;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EraserAction extends EffectActionInterface {

	EraserView eraserView;

	public EraserAction(EffectAction builder) {
		super(builder);
	}

	@Override
	public void process() {
		int[] _position = getEffect().getObjPosition();
		String path = BookSetting.getInstance().imageFileStart()
				+ getBookInfo().getBookPath() + "/" + getEffect().getDataName();
		// loadImageSync blocks the calling thread until the bitmap is decoded, so process() takes
		// as long as that load.
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(path,
				BookSetting.getInstance().getImageOpts());
		// Indexes 2 and 3 of the position give the view's width and height.
		eraserView = new EraserView(getContext(), bitmap, _position[2],
				_position[3]);
	}

	@Override
	public void start() {
	}

	@Override
	public void end() {
	}
	
	@Override
	public boolean isOnLayout() {
		return false;
	}

	@Override
	public void pause() {
		super.pause();
		// process() must have run since the last pause, because the view is used without a null
		// check.
		eraserView.destroy();
		eraserView = null;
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
		return eraserView;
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
	public ViewTouchColor IsTouchColor() {
		// A fresh wrapper on each call; x and y reach the view unchanged.
		return new ViewTouchColor() {

			@Override
			public boolean onTouchColor(ViewObject viewObject, int x, int y) {
				return eraserView.IsTouchColor(x, y);
			}
		};
	}
	
	@Override
	public void pauseBtn(View btn) {
		
	}
}
