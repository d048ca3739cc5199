/*
 * Tracks whether an image's data is available, using a flag set by the subclass's check.
 */
package com.cydenix.ereader.pz;

import com.cydenix.ereader.cbr.ZLImage;

/**
 * An image whose data is read from somewhere when needed.
 */
public abstract class ZLLoadableImage implements ZLImage {
	/**
	 * Volatile so a result set on one thread is seen on others without locking.
	 */
	private volatile boolean mySynchronized;

	public final boolean isSynchronized() {
		return mySynchronized;
	}

	/**
	 * Makes sure the data can be read; afterwards the image counts as synchronized.
	 */
	public final void synchronize() {
		// Each call runs the check again, so a failed check resets the flag to false.
		mySynchronized = check();
	}

	protected abstract boolean check();
}
