/*
 * Wraps a video element as a tap region whose soul covers just the one element at the given
 * position, keeping the element itself.
 */
package com.cydenix.ereader.pz;

public class ZLTextVideoRegionSoul extends ZLTextRegion.Soul {
	public final ZLTextVideoElement VideoElement;

	ZLTextVideoRegionSoul(ZLTextPosition position, ZLTextVideoElement element) {
		super(position.getParagraphIndex(), position.getElementIndex(), position.getElementIndex());
		VideoElement = element;
	}
}
