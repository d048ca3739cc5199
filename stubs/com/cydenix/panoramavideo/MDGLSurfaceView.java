/*
 * Stand-in for the 360-video GL surface (MDGLSurfaceView of the 360-video set, not served): a plain
 * SurfaceView whose stand-in renderer hands its Surface to the player and whose stand-in director
 * keeps the touch/sensor mode and reports taps. No sphere is drawn and no sensor is read.
 */
package com.cydenix.panoramavideo;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class MDGLSurfaceView extends SurfaceView {

	private MD360Director director;

	public MDGLSurfaceView(Context context) {
		super(context);
	}

	public MDGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(MD360Renderer.IOnSurfaceReadyListener surfaceListener,
			MD360Director.DirectorListener directorListener, SensorManager sensorManager) {
		director = new MD360Director(directorListener);
		getHolder().addCallback(new MD360Renderer(surfaceListener));
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public boolean isTouchMode() {
		return director.isTouchMode();
	}

	public void setTouchMode(boolean touchMode) {
		director.setTouchMode(touchMode);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return director.handleTouchEvent(event);
	}
}
