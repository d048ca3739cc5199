/*
 * Builds a panel that slides in from one of four sides, chosen by the effect type string, and
 * works out a hidden and a shown position for it. process() copies the effect position into both
 * arrays and adjusts them per type. It then writes the hidden array back onto the effect and gives
 * the shown one to the DropDownView, along with the content path, the first extra button image and
 * a direction code. Clicks and touches go to the view, and canTouchNow asks it whether a touch
 * counts.
 */
package com.symetor.maestro.effectaction;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.data.ReaderValues;
import com.symetor.maestro.effectviews.DropDownView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

import java.util.Arrays;

public class DropAction extends EffectActionInterface {

	DropDownView dropdownView;

	public DropAction(EffectAction builder) {
		super(builder);
	}

	@Override
	public void process() {
		String dropType = getEffect().getEffectType();

		// The content path has no image scheme prefix, while the button path below has one.
		String path = getBookInfo().getBookPath() + "/"
				+ getEffect().getDataName();
		String btnPath = BookSetting.getInstance().imageFileStart()
				+ getBookInfo().getBookPath() + "/"
				+ getEffect().getMoreClickBtns().get(0)[0];

		int[] _location = getEffect().getObjPosition();

		// Copying element by element keeps the effect's own array and the two copies apart; the
		// branches below read indexes up to 7.
		int[] _hideLocation = new int[_location.length];
		int[] _showLocation = new int[_location.length];
		for (int i = 0; i < _location.length; i++) {
			_hideLocation[i] = _location[i];
			_showLocation[i] = _location[i];
		}

		Log.d("debug_pmt",
				"Dropdown pos::" + Arrays.toString(_location) + ",," + (_location[1] + _location[3]) + ",,"
		+ ((_location[1] + _location[3] == 0)) + "," + (Math.abs(_location[1]) - _location[3]));
		
		// 0: drop down, 1: pull up, 2: drag left, 3: drag right
		int roundType = 0;
		// Dropdown: the hidden x moves by index 4 and the height grows by index 7; the shown index
		// 4 becomes index 4 minus the new x, so x 100 with offset 20 gives a hidden x of 120 and a
		// shown value of -100.
		if (dropType.equals("Dropdown")) {
			_hideLocation[0] += _hideLocation[4];
			// When y plus height is zero (for example y -200 with height 200) the hidden y is 0;
			// otherwise it is scaled content height plus y plus index 7, so scale 1.0, height
			// 1000, y 50 and 30 give 1080.
			if ((_location[1] + _location[3]) == 0) {
				_hideLocation[1] = 0;
			} else {
				_hideLocation[1] = 
						(int) (ReaderValues.getScaleSize() * ReaderValues
								.getContentHeight() + (_hideLocation[1]
						+ _hideLocation[7]));
			}
			_hideLocation[3] += _hideLocation[7];
			_showLocation[4] = _hideLocation[4] - _hideLocation[0];
			roundType = 0;
		} else if (dropType.equals("Pullup")) {
			_hideLocation[0] += _hideLocation[4];
			// Pullup: hidden y is scaled content height minus height and index 7, so 1000 - (200 +
			// 30) = 770.
			_hideLocation[1] = (int) (ReaderValues.getScaleSize()
					* ReaderValues.getContentHeight() - (_hideLocation[3] + _hideLocation[7]));
			_hideLocation[3] += _hideLocation[7];
			_showLocation[4] = _hideLocation[4] - _hideLocation[0];
			roundType = 1;
		} else if (dropType.equals("Dragleft")) {
			// Dragleft: hidden x is 0, y moves by index 5 and width grows by index 6; the shown
			// index 5 ends up as the negative of the original y.
			_hideLocation[0] = 0;
			_hideLocation[1] += _hideLocation[5];
			_hideLocation[2] += _hideLocation[6];
			_showLocation[5] = _hideLocation[5] - _hideLocation[1];
			roundType = 2;
		} else if (dropType.equals("Dragright")) {
			// Dragright: hidden x is scaled content width minus width and index 6, so 800 - (300 +
			// 40) = 460.
			_hideLocation[0] = (int) (ReaderValues.getScaleSize()
					* ReaderValues.getContentWidth() - (_hideLocation[2] + _hideLocation[6]));
			_hideLocation[1] += _hideLocation[5];
			_hideLocation[2] += _hideLocation[6];
			_showLocation[5] = _hideLocation[5] - _hideLocation[1];
			roundType = 3;
		}	
		
		// For any other type string both arrays still equal the original and the direction code
		// stays 0; the effect now keeps the hidden layout, while the view gets the shown one.
		getEffect().setObjPosition(_hideLocation);
		
		dropdownView = new DropDownView(getContext(), path, btnPath,
				_showLocation, true, roundType, getEffect());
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
		dropdownView.destroy();
		dropdownView = null;
	}

	@Override
	public ViewSingleClick getViewSingleClick() {
		return new ViewSingleClick() {

			@Override
			public void onClick(View v, MotionEvent event) {
				Log.d("debug_pmt", "DropAction getViewSingleClick::");
				// A single click is passed to the view's own touch handling, the same as a touch.
				v.onTouchEvent(event);
			}
		};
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
			
			@Override
			public boolean canTouchNow(ViewObject viewObject, MotionEvent event,
					float ex, float ey) {
				// The view decides whether a touch at ex, ey is accepted right now.
				return dropdownView.canTouchNow(event, ex, ey);
			}
		};
	}

	@Override
	public ViewTouch getBtnTouch() {
		return null;
	}

	@Override
	public View getView() {
		return dropdownView;
	}

	@Override
	public View getButtonView(int id) {
		return null;
	}

	@Override
	public void pauseBtn(View btn) {
		
	}
}
