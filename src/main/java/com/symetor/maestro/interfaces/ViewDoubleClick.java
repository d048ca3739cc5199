/*
 * Callback that receives the view and motion event of a double click.
 */
package com.symetor.maestro.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface ViewDoubleClick {
	void onDoubleClick(View v, MotionEvent e);
}
