/*
 * Draws a page turn as one page bitmap moving along the turn axis over a stationary one. A narrow
 * shaded strip is drawn past the moving page's trailing edge.
 */
package com.cydenix.ereader.pz;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The upper page slides over the lower one: turning forward the old page slides away, turning
 * back the new one slides in.
 */
class OverlayAnimationProvider extends AnimationProvider {
	private final Paint myEdgePaint = new Paint();

	OverlayAnimationProvider(BitmapManager bitmapManager) {
		super(bitmapManager);
		// The strip's colour is set once here and reused on every frame.
		myEdgePaint.setColor(0x60000000);
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		final int shift = getShift();
		final int length = myDirection.IsHorizontal ? myWidth : myHeight;
		final boolean forward = toNext();
		// When moving forward, the from page moves by the shift itself. When moving back, the to
		// page starts one full page length earlier. With width 1080 and shift 300 backward, the to
		// page is drawn at x = -780, with its right edge at 300.
		final int offset = forward ? shift : shift - length;
		canvas.drawBitmap(forward ? getBitmapTo() : getBitmapFrom(), 0, 0, null);
		if (myDirection.IsHorizontal) {
			canvas.drawBitmap(forward ? getBitmapFrom() : getBitmapTo(), offset, 0, null);
			// offset + length is the moving page's far edge, so the three-pixel strip sits just
			// beyond it. With width 1080 and shift -300 forward, the strip covers x = 780..783.
			canvas.drawRect(offset + length, 0, offset + length + 3, myHeight, myEdgePaint);
		} else {
			canvas.drawBitmap(forward ? getBitmapFrom() : getBitmapTo(), 0, offset, null);
			canvas.drawRect(0, offset + length, myWidth, offset + length + 3, myEdgePaint);
		}
	}
}
