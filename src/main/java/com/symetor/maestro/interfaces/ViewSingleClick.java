/*
 * Callback that receives the view and motion event of a single click.
 */
package com.symetor.maestro.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface ViewSingleClick {
	void onClick(View v, MotionEvent e);
}
