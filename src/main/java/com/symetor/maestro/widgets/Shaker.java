/*
 * Registers with the accelerometer in the constructor and judges each reading against a squared
 * threshold. The first strong reading calls shakingStarted. shakingStopped comes from the first
 * calm reading that arrives more than mGap ms after the last strong one. close must be called to
 * unregister.
 */
package com.symetor.maestro.widgets;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Tells when the device starts being shaken (acceleration above threshold times gravity) and when the
 * shaking stops (no such movement for gap ms).
 */
public class Shaker implements SensorEventListener {

	public interface Callback {
		void shakingStarted();

		void shakingStopped();
	}

	private final SensorManager mSensorManager;
	/**
	 * Stored squared and multiplied by gravity squared, so each reading can be compared by its
	 * squared length without a square root. Example: threshold 2 gives 4 × 9.80665² ≈ 384.7.
	 */
	private final double mThreshold;
	private final long mGap;
	private final Callback mCallback;
	/**
	 * Uptime in ms of the last strong reading; a stop is only judged from this time.
	 */
	private long mLastShake = 0;
	/**
	 * Keeps each start and stop reported once per shaking spell.
	 */
	private boolean mShaking = false;

	public Shaker(Context context, double threshold, long gap, Callback callback) {
		mThreshold = threshold * threshold * SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH;
		mGap = gap;
		mCallback = callback;
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Without a sensor service or an accelerometer no listener is registered, and the callback
		// is never called.
		Sensor accelerometer = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null)
			mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
	}

	public void close() {
		// The null check matches the constructor's handling of a missing sensor service.
		if (mSensorManager != null)
			mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		long now = SystemClock.uptimeMillis();
		// Example with threshold 2: the reading (0, 0, 19.7) gives 388.1 > 384.7 and counts as a
		// shake; a device lying still gives about 96.2 and does not.
		if (x * x + y * y + z * z > mThreshold) {
			mLastShake = now;
			if (!mShaking) {
				mShaking = true;
				mCallback.shakingStarted();
			}
		} else if (mShaking && now - mLastShake > mGap) {
			mShaking = false;
			mCallback.shakingStopped();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
