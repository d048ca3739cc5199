/*
 * A MarkerLayout with nothing of its own, so callouts follow the same placement, scaling and tap
 * rules as markers.
 */
package com.symetor.maestro.markers;

import android.content.Context;

/**
 * Views shown over the markers, placed like markers.
 */
public class CalloutLayout extends MarkerLayout {

	public CalloutLayout(Context context) {
		super(context);
	}
}
