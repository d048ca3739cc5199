/*
 * A page-turn provider without motion: it reports that it does not animate and draws only the page
 * being left.
 */
package com.cydenix.ereader.pz;

import android.graphics.Canvas;

/**
 * The page changes at once.
 */
final class NoneAnimationProvider extends AnimationProvider {
	NoneAnimationProvider(BitmapManager bitmapManager) {
		super(bitmapManager);
	}

	@Override
	protected boolean animates() {
		return false;
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		// Only the from bitmap is drawn, so the target page never shows through while this
		// provider draws.
		canvas.drawBitmap(getBitmapFrom(), 0, 0, null);
	}
}
