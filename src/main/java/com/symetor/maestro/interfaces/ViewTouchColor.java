/*
 * Callback for a touch at integer coordinates on a ViewObject, returning a boolean.
 */
package com.symetor.maestro.interfaces;

import com.symetor.maestro.bean.ViewObject;

public interface ViewTouchColor {
	boolean onTouchColor(ViewObject v, int x, int y);
}
