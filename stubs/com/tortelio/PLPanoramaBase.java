/*
 * Stand-in for the panorama set's panorama (com.tortelio, an OpenGL panorama viewer, not served):
 * a camera, and the picture that PLViewLayout shows for it.
 */
package com.tortelio;

import android.graphics.Bitmap;

public abstract class PLPanoramaBase {
	private final PLCamera camera = new PLCamera();

	public PLCamera getCamera() {
		return camera;
	}

	/** The picture in the camera's direction, and the degrees it spans across and down. */
	abstract Bitmap picture();

	abstract float spanX();

	abstract float spanY();

	/** The direction at the picture's centre. */
	float centreYaw() {
		return 0;
	}

	float centrePitch() {
		return 0;
	}
}
