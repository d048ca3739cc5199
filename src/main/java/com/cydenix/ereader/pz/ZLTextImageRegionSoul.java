/*
 * Describes the region of a single image element, using the position's paragraph and its element
 * index as both the start and the end of the range.
 */
package com.cydenix.ereader.pz;

public class ZLTextImageRegionSoul extends ZLTextRegion.Soul {
	public final ZLTextImageElement ImageElement;

	ZLTextImageRegionSoul(ZLTextPosition position, ZLTextImageElement element) {
		super(position.getParagraphIndex(), position.getElementIndex(),
				position.getElementIndex());
		ImageElement = element;
	}
}
