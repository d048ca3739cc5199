/*
 * Animates a page turn by drawing both pages shifted together along the turn axis, with the target
 * page exactly one page length beside the old one.
 */
package com.cydenix.ereader.pz;

import android.graphics.Canvas;

/**
 * Both pages move: the old one out, the new one in beside it.
 */
final class ShiftAnimationProvider extends AnimationProvider {
	ShiftAnimationProvider(BitmapManager bitmapManager) {
		super(bitmapManager);
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		final int shift = getShift();
		final int length = myDirection.IsHorizontal ? myWidth : myHeight;
		// The target sits one page length after the old page when going forward and one length
		// before it when going back. With width 1080 and shift -300 forward, the pages are drawn
		// at x = -300 and x = 780.
		final int other = toNext() ? shift + length : shift - length;
		if (myDirection.IsHorizontal) {
			canvas.drawBitmap(getBitmapFrom(), shift, 0, null);
			canvas.drawBitmap(getBitmapTo(), other, 0, null);
		} else {
			canvas.drawBitmap(getBitmapFrom(), 0, shift, null);
			canvas.drawBitmap(getBitmapTo(), 0, other, null);
		}
	}
}
