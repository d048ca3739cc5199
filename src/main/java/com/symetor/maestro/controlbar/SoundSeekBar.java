/*
 * Records whether a finger is down on the given SeekBar, which ViewIsShow reports, while FadeIn
 * and FadeOut do nothing.
 */
package com.symetor.maestro.controlbar;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.symetor.maestro.interfaces.MenuButtonInterface;

public class SoundSeekBar extends MenuButtonInterface {
	boolean isTouching = false;
	SeekBar mSeekBar;
	Context context;

	public SoundSeekBar(Context context, SeekBar mSeekBar) {
		super();
		this.context = context;
		this.mSeekBar = mSeekBar;
		mSeekBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isTouching = true;
					break;
				// Cancel is handled like a lift, so the flag cannot stay set after an interrupted
				// gesture.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					isTouching = false;
					break;
				}
				// Returning false leaves the event unconsumed, so the SeekBar still handles the
				// drag itself.
				return false;
			}
		});
	}

	@Override
	public boolean ViewIsShow() {
		return isTouching;
	}

	@Override
	public void FadeIn() {
	}

	@Override
	public void FadeOut() {

	}

}
