/*
 * Stand-in for the panorama set's spherical panorama (com.tortelio, an OpenGL panorama viewer, not
 * served): one equirectangular picture spanning 360 by 180 degrees.
 */
package com.tortelio;

import android.graphics.Bitmap;

public class PLSphericalPanorama extends PLPanoramaBase {
	private PLImage image;

	public void setImage(PLImage image) {
		this.image = image;
	}

	@Override
	Bitmap picture() {
		return image == null ? null : image.getBitmap();
	}

	@Override
	float spanX() {
		return 360;
	}

	@Override
	float spanY() {
		return 180;
	}
}
