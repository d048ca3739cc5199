/*
 * Holds one process-wide instance created by init, so Instance returns null until init has run,
 * and each later init replaces it. The instance keeps the application context when there is one
 * and answers density questions from its resources.
 */
package com.cydenix.ereader.pz;

import android.content.Context;

/**
 * The engine's view of the device: the application context and the display density.
 */
public final class ZLibrary {
	private static ZLibrary ourInstance;
	private final Context myContext;

	private ZLibrary(Context context) {
		// Keeping the application context means the static instance does not hold on to an
		// activity.
		myContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Called by the reader application when it is built, so options and databases follow the
	 * current application.
	 */
	public static void init(Context context) {
		ourInstance = new ZLibrary(context);
	}

	public static ZLibrary Instance() {
		return ourInstance;
	}

	public Context getContext() {
		return myContext;
	}

	public int getDisplayDPI() {
		return myContext.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Pixels for a length in density-independent pixels.
	 */
	public int dp(int value) {
		// Scales by the density over 160 dpi in integer math, which truncates: 10 dp is 10*480/160
		// = 30 px at 480 dpi and 15 px at 240 dpi.
		return value * getDisplayDPI() / 160;
	}
}
