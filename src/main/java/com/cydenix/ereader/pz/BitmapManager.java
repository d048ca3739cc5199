/*
 * Caches up to three page bitmaps, each tagged with the page index it shows. getBitmap returns a
 * slot with a matching tag, or draws into a free slot through the widget's drawOnBitmap. shift
 * retags the slots after a turn so kept pages are reused, while reset, redrawHightlight and
 * clearBitmap drop tags so those pages are drawn again. Every method is synchronized on the
 * manager.
 */
package com.cydenix.ereader.pz;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Keeps the drawn previous, current and next pages of the widget, drawing a page when it is
 * first asked for.
 */
final class BitmapManager {
	private static final int SIZE = 3;
	private final Bitmap[] myBitmaps = new Bitmap[SIZE];
	private final ZLView.PageIndex[] myIndexes = new ZLView.PageIndex[SIZE];
	private final EPUBView myWidget;
	private int myWidth;
	private int myHeight;

	BitmapManager(EPUBView widget) {
		myWidget = widget;
	}

	synchronized void setSize(int width, int height) {
		if (width != myWidth || height != myHeight) {
			myWidth = width;
			myHeight = height;
			clearBitmap();
		}
	}

	synchronized Bitmap getBitmap(ZLView.PageIndex index) {
		if (myWidth <= 0 || myHeight <= 0) {
			// The size is taken from the widget only when none has been set yet.
			setSize(myWidget.getWidth(), myWidget.getMainAreaHeight());
		}
		for (int i = 0; i < SIZE; ++i) {
			if (myIndexes[i] == index && myBitmaps[i] != null && !myBitmaps[i].isRecycled()) {
				return myBitmaps[i];
			}
		}
		int slot = -1;
		for (int i = 0; i < SIZE && slot < 0; ++i) {
			if (myIndexes[i] == null) {
				slot = i;
			}
		}
		// With no empty tag, the first slot not tagged as the current page is reused.
		for (int i = 0; i < SIZE && slot < 0; ++i) {
			if (myIndexes[i] != ZLView.PageIndex.current) {
				slot = i;
			}
		}
		if (myBitmaps[slot] == null || myBitmaps[slot].isRecycled()) {
			// An existing live bitmap is kept at its size, since setSize recycles every bitmap
			// when the size changes.
			myBitmaps[slot] = Bitmap.createBitmap(Math.max(1, myWidth), Math.max(1, myHeight), Bitmap.Config.RGB_565);
		}
		myIndexes[slot] = index;
		myWidget.drawOnBitmap(myBitmaps[slot], index);
		return myBitmaps[slot];
	}

	synchronized void reset() {
		Arrays.fill(myIndexes, null);
	}

	/**
	 * After a page turn: the page turned to becomes the current one.
	 */
	synchronized void shift(boolean forward) {
		for (int i = 0; i < SIZE; ++i) {
			final ZLView.PageIndex index = myIndexes[i];
			if (index == ZLView.PageIndex.current) {
				// Example, forward: current becomes previous, next becomes current, and the old
				// previous is dropped to be drawn anew.
				myIndexes[i] = forward ? ZLView.PageIndex.previous : ZLView.PageIndex.next;
			} else if (index == (forward ? ZLView.PageIndex.next : ZLView.PageIndex.previous)) {
				myIndexes[i] = ZLView.PageIndex.current;
			} else {
				myIndexes[i] = null;
			}
		}
	}

	/**
	 * The current page is drawn again, with its highlights.
	 */
	synchronized void redrawHightlight() {
		for (int i = 0; i < SIZE; ++i) {
			if (myIndexes[i] == ZLView.PageIndex.current) {
				myIndexes[i] = null;
			}
		}
	}

	synchronized void clearBitmap() {
		for (int i = 0; i < SIZE; ++i) {
			if (myBitmaps[i] != null && !myBitmaps[i].isRecycled()) {
				myBitmaps[i].recycle();
			}
			myBitmaps[i] = null;
			myIndexes[i] = null;
		}
	}
}
