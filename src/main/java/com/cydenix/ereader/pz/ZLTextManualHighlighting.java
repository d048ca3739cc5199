/*
 * Highlights a fixed start-to-end range in the view's highlighting background color and always
 * reports a caption value of zero.
 */
package com.cydenix.ereader.pz;

class ZLTextManualHighlighting extends ZLTextSimpleHighlighting {
	ZLTextManualHighlighting(ZLTextView view, ZLTextPosition start, ZLTextPosition end) {
		super(view, start, end);
	}

	@Override
	public ZLColor getBackgroundColor() {
		return View.getHighlightingBackgroundColor();
	}

	@Override
	public byte getCaption() {
		return 0;
	}
}
