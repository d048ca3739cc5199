/*
 * Stand-in for the 360-video camera director (MD360Director of the 360-video set, not served). The
 * real one turns the sphere by drags or by the motion sensor; this one only keeps the mode (touch
 * or sensor), tells its listener of each change, and reports a tap (a touch that ends where it
 * began) as a click.
 */
package com.cydenix.panoramavideo;

import android.view.MotionEvent;

public class MD360Director {

	public interface DirectorListener {
		void onClick();

		void isTouch(boolean isTouch);
	}

	private static final float TAP_SLOP = 20;
	private final DirectorListener listener;
	private boolean touchMode = true;
	private float downX, downY;
	private boolean isTap;

	public MD360Director(DirectorListener listener) {
		this.listener = listener;
	}

	public boolean isTouchMode() {
		return touchMode;
	}

	public void setTouchMode(boolean touchMode) {
		this.touchMode = touchMode;
		if (listener != null) {
			listener.isTouch(touchMode);
		}
	}

	public boolean handleTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			isTap = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > TAP_SLOP || Math.abs(event.getY() - downY) > TAP_SLOP) {
				isTap = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isTap && listener != null) {
				listener.onClick();
			}
			isTap = false;
			break;
		default:
			break;
		}
		return true;
	}
}
