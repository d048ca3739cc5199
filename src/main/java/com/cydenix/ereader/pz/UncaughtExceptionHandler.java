/*
 * Logs uncaught exceptions under the tag "debug_reader", naming the context's class, then passes
 * them to the earlier default handler. The constructor only captures that earlier handler;
 * installing this one is up to the caller.
 */
package com.cydenix.ereader.pz;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception of the reader, then hands it to the handler that was in place.
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Context myContext;
	private final Thread.UncaughtExceptionHandler myPrevious;

	public UncaughtExceptionHandler(Context context) {
		myContext = context;
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Walking past any earlier instances of this class means creating several of them never
		// chains them. Each one delegates straight to the first handler of another type.
		while (previous instanceof UncaughtExceptionHandler) {
			previous = ((UncaughtExceptionHandler) previous).myPrevious;
		}
		myPrevious = previous;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		Log.e("debug_reader", "uncaught exception in " + myContext.getClass().getName(), exception);
		// Without an earlier handler, the exception is only logged.
		if (myPrevious != null) {
			myPrevious.uncaughtException(thread, exception);
		}
	}
}
