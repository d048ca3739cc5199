/*
 * Callback that forwards one raw MotionEvent to the implementer's onTouch handler.
 */
package com.symetor.maestro.interfaces;

import android.view.MotionEvent;

public interface DropTaragetTouchInterface {
	public void onTouch(MotionEvent event);
}
