/*
 * Holds at most one screen wake lock, in a static field that all callers share.
 */
package com.cydenix.ereader.libs;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while the reader holds the lock.
 */
public final class WakeLocker {
	private static PowerManager.WakeLock ourWakeLock;

	private WakeLocker() {
	}

	@SuppressWarnings("deprecation")
	public static synchronized void acquire(Context context) {
		// Releasing first means a second acquire replaces the lock instead of stacking another
		// one.
		release();
		final PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		ourWakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "ereader:reading");
		ourWakeLock.acquire();
	}

	public static synchronized void release() {
		if (ourWakeLock != null && ourWakeLock.isHeld()) {
			ourWakeLock.release();
		}
		// Clearing the field makes release safe to call again.
		ourWakeLock = null;
	}
}
