/*
 * Lays out chapters for page counting. runPageCount posts a step to the main looper; the step lays
 * out one more section and posts itself again while layoutNextSection returns true, then runs the
 * chapter-percent action once. removeThread cancels a pending step, so a restart or reset never
 * leaves two step chains queued.
 */
package com.cydenix.ereader.pf;

import android.os.Handler;
import android.os.Looper;

import com.cydenix.ereader.pz.ZLTextView;

/**
 * Counts the pages of the book's chapters: the current one at once when asked, the others one
 * chapter per turn of the main loop, so the reader stays responsive.
 */
public final class PageCount {
	private final FBReaderApp myReader;
	private final Handler myHandler = new Handler(Looper.getMainLooper());
	private final Runnable myStep = new Runnable() {
		public void run() {
			if (myReader.BookTextView.layoutNextSection()) {
				myHandler.post(this);
			} else {
				myReader.runAction("show_cheapterpercent", "update");
			}
		}
	};

	PageCount(FBReaderApp reader) {
		myReader = reader;
	}

	/**
	 * Forgets all counts, after a change of font, spacing or size.
	 */
	public void resetChapters() {
		removeThread();
		// The static map shared by all ZLTextView instances is cleared before the layouts are
		// reset.
		ZLTextView.captionHashMap.clear();
		myReader.BookTextView.resetLayouts();
	}

	public void runSpecificCount() {
		myReader.BookTextView.layoutCurrentSection();
	}

	public void runPageCount() {
		removeThread();
		myHandler.post(myStep);
	}

	public void removeThread() {
		myHandler.removeCallbacks(myStep);
	}
}
