/*
 * Stand-in for the panorama set's camera (com.tortelio, an OpenGL panorama viewer, not served):
 * where the view looks (pitch and yaw in degrees) and how wide (field of view, kept within its
 * minimum and maximum; zoom level z shows the default field divided by z).
 */
package com.tortelio;

public class PLCamera {
	static final float DEFAULT_FOV = 90;
	private float pitch, yaw;
	private float fov = DEFAULT_FOV, fovMin = 30, fovMax = DEFAULT_FOV;

	public void lookAt(float pitch, float yaw) {
		this.pitch = Math.max(-90, Math.min(90, pitch));
		this.yaw = ((yaw % 360) + 540) % 360 - 180;
	}

	public float getPitch() {
		return pitch;
	}

	public float getYaw() {
		return yaw;
	}

	public float getFov() {
		return fov;
	}

	public void setFov(float fov) {
		this.fov = Math.max(fovMin, Math.min(fovMax, fov));
	}

	public void setFovMax(float fovMax) {
		this.fovMax = fovMax;
	}

	public void setZoomLevel(float zoomLevel) {
		setFov(DEFAULT_FOV / Math.max(1, zoomLevel));
	}
}
