/*
 * Describes the paragraph region a hyperlink occupies, taking the paragraph from the given
 * position and the element range from the hyperlink's recorded element indexes.
 */
package com.cydenix.ereader.pz;

import java.util.List;

public class ZLTextHyperlinkRegionSoul extends ZLTextRegion.Soul {
	public final ZLTextHyperlink Hyperlink;

	private static int startElementIndex(ZLTextHyperlink hyperlink,
			int elementIndex) {
		List<Integer> indexes = hyperlink.elementIndexes();
		// The range runs from the first to the last recorded index: indexes [4, 5, 7] give start 4
		// and end 7. When none are recorded, both ends fall back to the position's own element
		// index.
		return !indexes.isEmpty() ? indexes.get(0) : elementIndex;
	}

	private static int endElementIndex(ZLTextHyperlink hyperlink,
			int elementIndex) {
		List<Integer> indexes = hyperlink.elementIndexes();
		return !indexes.isEmpty() ? indexes.get(indexes.size() - 1)
				: elementIndex;
	}

	ZLTextHyperlinkRegionSoul(ZLTextPosition position, ZLTextHyperlink link) {
		super(position.getParagraphIndex(), startElementIndex(link,
				position.getElementIndex()), endElementIndex(link,
				position.getElementIndex()));
		Hyperlink = link;
	}
}
