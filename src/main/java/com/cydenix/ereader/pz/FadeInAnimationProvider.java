/*
 * Fades from the old page bitmap to the new one: the old page is drawn opaque, then the new page
 * is drawn over it with an alpha that rises with the scroll percentage.
 */
package com.cydenix.ereader.pz;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The new page shows through the old one more and more.
 */
final class FadeInAnimationProvider extends AnimationProvider {
	private final Paint myPaint = new Paint();

	FadeInAnimationProvider(BitmapManager bitmapManager) {
		super(bitmapManager);
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		canvas.drawBitmap(getBitmapFrom(), 0, 0, null);
		// Percent 0..100 maps to alpha 0..255. For example, 40% gives 255 * 40 / 100 = 102.
		// Multiplying before dividing keeps integer division from rounding small percentages to 0.
		myPaint.setAlpha(255 * getScrolledPercent() / 100);
		canvas.drawBitmap(getBitmapTo(), 0, 0, myPaint);
	}
}
