/*
 * Stand-in for the panorama set's helpers (com.tortelio, an OpenGL panorama viewer, not served):
 * only getBitmap, which decodes an image resource (raw or drawable).
 */
package com.tortelio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PLUtils {
	public static Bitmap getBitmap(Context context, int resourceId) {
		return BitmapFactory.decodeResource(context.getResources(), resourceId);
	}
}
