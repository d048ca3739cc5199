/*
 * Acts as a back button: FadeIn finishes the hosting Activity, FadeOut does nothing, and
 * ViewIsShow always reports false.
 */
package com.symetor.maestro.controlbar;

import android.app.Activity;
import android.content.Context;

import com.symetor.maestro.interfaces.MenuButtonInterface;

public class TopBarBack extends MenuButtonInterface {

	private Context context;

	public TopBarBack(Context context) {
		// The context must be an Activity, since FadeIn casts it.
		this.context = context;
	}

	@Override
	public boolean ViewIsShow() {
		return false;
	}

	@Override
	public void FadeIn() {
		((Activity) context).finish();
	}

	@Override
	public void FadeOut() {

	}
}
