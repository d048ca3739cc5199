/*
 * Tracks a page turn as a start point and a moving end point; subclasses draw from the shift along
 * the direction's axis through drawInternal. Calls go startManualScrolling, then scrollTo for each
 * move, then startAnimatedScrolling on release, and doStep each frame until terminate sets
 * NoScrolling. setup must supply the direction and size first, since length() and the speed depend
 * on them.
 */
package com.cydenix.ereader.pz;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A page turn: dragged by the finger, then finished (forward) or taken back (backward) in steps,
 * one per frame. The shift is how far the page has moved along the turn's direction.
 */
abstract class AnimationProvider {
	enum Mode {
		NoScrolling(false),
		ManualScrolling(false),
		AnimatedScrollingForward(true),
		AnimatedScrollingBackward(true);

		/**
		 * True for the two animated modes, which ignore new drags and further animated starts.
		 */
		final boolean Auto;

		Mode(boolean auto) {
			Auto = auto;
		}
	}

	private Mode myMode = Mode.NoScrolling;
	protected final BitmapManager myBitmapManager;
	protected int myStartX;
	protected int myStartY;
	protected int myEndX;
	protected int myEndY;
	protected ZLView.Direction myDirection = ZLView.Direction.rightToLeft;
	protected int myWidth;
	protected int myHeight;
	private float mySpeed;
	private ZLView.PageIndex myPageToScrollTo = ZLView.PageIndex.current;

	protected AnimationProvider(BitmapManager bitmapManager) {
		myBitmapManager = bitmapManager;
	}

	Mode getMode() {
		return myMode;
	}

	boolean inProgress() {
		return myMode != Mode.NoScrolling;
	}

	void terminate() {
		myMode = Mode.NoScrolling;
		mySpeed = 0;
	}

	void setup(ZLView.Direction direction, int width, int height) {
		myDirection = direction;
		// Clamped to at least 1 so length() is never zero.
		myWidth = Math.max(1, width);
		myHeight = Math.max(1, height);
	}

	private int length() {
		return myDirection.IsHorizontal ? myWidth : myHeight;
	}

	protected int getShift() {
		return myDirection.IsHorizontal ? myEndX - myStartX : myEndY - myStartY;
	}

	void startManualScrolling(int x, int y) {
		if (!myMode.Auto) {
			myMode = Mode.ManualScrolling;
			myStartX = myEndX = x;
			myStartY = myEndY = y;
			myPageToScrollTo = ZLView.PageIndex.current;
		}
	}

	void scrollTo(int x, int y) {
		if (myMode == Mode.ManualScrolling) {
			myEndX = x;
			myEndY = y;
			myPageToScrollTo = getPageToScrollTo(x, y);
		}
	}

	/**
	 * The finger was lifted: a drag over an eighth of the page finishes the turn, a shorter one
	 * is taken back.
	 */
	void startAnimatedScrolling(int x, int y, int speed) {
		if (myMode != Mode.ManualScrolling) {
			return;
		}
		myEndX = x;
		myEndY = y;
		myPageToScrollTo = getPageToScrollTo(x, y);
		// Example: a width of 800 gives a threshold of 100, so a 120-pixel drag toward the next
		// page finishes, while a 90-pixel one is taken back.
		final boolean forward = myPageToScrollTo != ZLView.PageIndex.current && Math.abs(getShift()) > length() / 8;
		myMode = forward ? Mode.AnimatedScrollingForward : Mode.AnimatedScrollingBackward;
		// Speed scales with the page: a width of 800 gives speed times 10, and below 160 pixels
		// the factor stays 1.
		mySpeed = speed * Math.max(1, length() / 80);
	}

	/**
	 * A turn to the page without the finger, from the edge.
	 */
	void startAnimatedScrolling(ZLView.PageIndex pageIndex, Integer x, Integer y, int speed) {
		if (myMode.Auto) {
			return;
		}
		myPageToScrollTo = pageIndex;
		// Null coordinates start the turn at 0,0, and start equals end, so the shift begins at 0.
		myStartX = myEndX = x != null ? x : 0;
		myStartY = myEndY = y != null ? y : 0;
		myMode = Mode.AnimatedScrollingForward;
		mySpeed = speed * Math.max(1, length() / 80);
	}

	/**
	 * One frame of the turn; at its end the animation stops.
	 */
	void doStep() {
		if (!myMode.Auto) {
			return;
		}
		// Backward turns, and forward turns whose target is the current page, aim at shift 0, the
		// starting point.
		int target = 0;
		if (myMode == Mode.AnimatedScrollingForward) {
			if (myPageToScrollTo == ZLView.PageIndex.next) {
				target = -length();
			} else if (myPageToScrollTo == ZLView.PageIndex.previous) {
				target = length();
			}
		}
		// In these directions the next page lies on the positive side, matching getPageToScrollTo.
		if (myDirection == ZLView.Direction.leftToRight || myDirection == ZLView.Direction.down) {
			target = -target;
		}
		int shift = getShift();
		// Moves toward the target by the rounded speed without overshooting, and the speed grows
		// by half each frame. Example: shift 0, target -800, speed 10 gives -10, -25, then -48.
		shift = shift < target ? Math.min(target, shift + Math.round(mySpeed)) : Math.max(target, shift - Math.round(mySpeed));
		mySpeed *= 1.5f;
		if (myDirection.IsHorizontal) {
			myEndX = myStartX + shift;
		} else {
			myEndY = myStartY + shift;
		}
		// A subclass whose animates() returns false ends the turn after a single step.
		if (shift == target || !animates()) {
			terminate();
		}
	}

	/**
	 * Whether the turn is shown in steps at all.
	 */
	protected boolean animates() {
		return true;
	}

	int getScrolledPercent() {
		// Example: a shift of -200 on a width of 800 gives 25, and the result is capped at 100.
		return Math.min(100, Math.abs(getShift()) * 100 / Math.max(1, length()));
	}

	ZLView.PageIndex getPageToScrollTo() {
		return myPageToScrollTo;
	}

	/**
	 * Dragging against the reading direction goes to the next page, along it to the previous.
	 */
	ZLView.PageIndex getPageToScrollTo(int x, int y) {
		final int shift = myDirection.IsHorizontal ? x - myStartX : y - myStartY;
		final boolean reversed = myDirection == ZLView.Direction.leftToRight || myDirection == ZLView.Direction.down;
		if (shift == 0) {
			return ZLView.PageIndex.current;
		}
		// Example: in rightToLeft a drag 50 pixels left is a shift of -50 and not reversed, so it
		// goes to next; in leftToRight the same drag gives previous.
		return (shift < 0) != reversed ? ZLView.PageIndex.next : ZLView.PageIndex.previous;
	}

	protected final Bitmap getBitmapFrom() {
		return myBitmapManager.getBitmap(ZLView.PageIndex.current);
	}

	protected final Bitmap getBitmapTo() {
		return myBitmapManager.getBitmap(myPageToScrollTo);
	}

	protected final boolean toNext() {
		return myPageToScrollTo == ZLView.PageIndex.next;
	}

	final void draw(Canvas canvas) {
		drawInternal(canvas);
	}

	protected abstract void drawInternal(Canvas canvas);
}
