/*
 * Links an image slider element to a text region covering one element: start and end both use the
 * position's element index.
 */
package com.cydenix.ereader.pz;

public class ZLTextImageSliderRegionSoul extends ZLTextRegion.Soul {
	public final ZLTextImageSliderElement ImageSliderElement;

	ZLTextImageSliderRegionSoul(ZLTextPosition position, ZLTextImageSliderElement ele) {
		super(position.getParagraphIndex(),
		position.getElementIndex(),
		position.getElementIndex());
		ImageSliderElement = ele;
	}
}
