/*
 * Stand-in for the panorama set's image (com.tortelio, an OpenGL panorama viewer, not served): the
 * bitmap of a panorama or of one cube face, copied first when asked to.
 */
package com.tortelio;

import android.graphics.Bitmap;

public class PLImage {
	private final Bitmap bitmap;

	public PLImage(Bitmap bitmap, boolean isCopied) {
		this.bitmap = isCopied && bitmap != null ? bitmap.copy(bitmap.getConfig(), false) : bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
