/*
 * Base for touch handlers on a ViewObject; subclasses must handle each event, and canTouchNow
 * allows every touch unless overridden.
 */
package com.symetor.maestro.interfaces;

import android.view.MotionEvent;

import com.symetor.maestro.bean.ViewObject;

public abstract class ViewTouch {
	public abstract void onTouch(ViewObject v,MotionEvent event);
	public boolean canTouchNow(ViewObject v,MotionEvent event, float worldX, float worldY){
		return true;
	};
}
