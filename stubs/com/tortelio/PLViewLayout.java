/*
 * Stand-in for the panorama set's view (com.tortelio, an OpenGL panorama viewer, not served): no
 * OpenGL. It draws the part of the panorama's picture that the camera's direction and field of
 * view take in, and a drag turns the camera unless the view is locked. The accelerometer, inertia
 * and scrolling settings are taken and not used.
 */
package com.tortelio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class PLViewLayout extends View {
	private PLPanoramaBase panorama;
	private final PLCamera noCamera = new PLCamera();
	private boolean locked;
	private float lastX, lastY;

	public PLViewLayout(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		panorama = null;
	}

	public void setPanorama(PLPanoramaBase panorama) {
		this.panorama = panorama;
		invalidate();
	}

	public PLCamera getCamera() {
		return panorama == null ? noCamera : panorama.getCamera();
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setAccelerometerEnabled(boolean enabled) {
	}

	public void setAccelerometerLeftRightEnabled(boolean enabled) {
	}

	public void setAccelerometerUpDownEnabled(boolean enabled) {
	}

	public void setScrollingEnabled(boolean enabled) {
	}

	public void setInertiaEnabled(boolean enabled) {
	}

	/** The part of the picture in view: the field of view across, the view's shape down. */
	Rect visibleRect(Bitmap picture) {
		PLCamera camera = getCamera();
		float degreesX = picture.getWidth() / panorama.spanX();
		float degreesY = picture.getHeight() / panorama.spanY();
		float dx = ((camera.getYaw() - panorama.centreYaw()) % 360 + 540) % 360 - 180;
		float dy = camera.getPitch() - panorama.centrePitch();
		int w = Math.min(picture.getWidth(), Math.round(camera.getFov() * degreesX));
		int h = getWidth() > 0 ? Math.min(picture.getHeight(), Math.round((float) w * getHeight() / getWidth() * degreesY / degreesX)) : picture.getHeight();
		int cx = Math.round(picture.getWidth() / 2f + dx * degreesX);
		int cy = Math.round(picture.getHeight() / 2f - dy * degreesY);
		int left = Math.max(0, Math.min(picture.getWidth() - w, cx - w / 2));
		int top = Math.max(0, Math.min(picture.getHeight() - h, cy - h / 2));
		return new Rect(left, top, left + w, top + h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap picture = panorama == null ? null : panorama.picture();
		if (picture != null && !picture.isRecycled()) {
			canvas.drawBitmap(picture, visibleRect(picture), new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (locked || panorama == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getWidth() > 0) {
			PLCamera camera = getCamera();
			float perPixel = camera.getFov() / getWidth();
			camera.lookAt(camera.getPitch() + (event.getY() - lastY) * perPixel, camera.getYaw() - (event.getX() - lastX) * perPixel);
			invalidate();
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
