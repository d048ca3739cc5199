/*
 * Stand-in for the panorama set's cubic panorama (com.tortelio, an OpenGL panorama viewer, not
 * served): six face pictures of 90 by 90 degrees; the face the camera looks at is shown.
 */
package com.tortelio;

import android.graphics.Bitmap;

import com.tortelio.enumerations.PLCubeFaceOrientation;

public class PLCubicPanorama extends PLPanoramaBase {
	private final PLImage[] faces = new PLImage[6];

	public void setImage(PLImage image, PLCubeFaceOrientation face) {
		faces[face.ordinal()] = image;
	}

	private PLCubeFaceOrientation face() {
		float pitch = getCamera().getPitch(), yaw = getCamera().getYaw();
		if (pitch > 45) return PLCubeFaceOrientation.PLCubeFaceOrientationUp;
		if (pitch < -45) return PLCubeFaceOrientation.PLCubeFaceOrientationDown;
		if (yaw >= -45 && yaw < 45) return PLCubeFaceOrientation.PLCubeFaceOrientationFront;
		if (yaw >= 45 && yaw < 135) return PLCubeFaceOrientation.PLCubeFaceOrientationRight;
		if (yaw >= -135 && yaw < -45) return PLCubeFaceOrientation.PLCubeFaceOrientationLeft;
		return PLCubeFaceOrientation.PLCubeFaceOrientationBack;
	}

	@Override
	Bitmap picture() {
		PLImage image = faces[face().ordinal()];
		return image == null ? null : image.getBitmap();
	}

	@Override
	float spanX() {
		return 90;
	}

	@Override
	float spanY() {
		return 90;
	}

	@Override
	float centreYaw() {
		switch (face()) {
		case PLCubeFaceOrientationRight: return 90;
		case PLCubeFaceOrientationBack: return 180;
		case PLCubeFaceOrientationLeft: return -90;
		case PLCubeFaceOrientationFront: return 0;
		default: return getCamera().getYaw();
		}
	}

	@Override
	float centrePitch() {
		switch (face()) {
		case PLCubeFaceOrientationUp: return 90;
		case PLCubeFaceOrientationDown: return -90;
		default: return 0;
		}
	}
}
