/*
 * Holds a highlighted range as fixed positions and tests elements against it; subclasses give its
 * colour and caption.
 */
package com.cydenix.ereader.pz;

/**
 * A coloured range of the text, from start to end, the end excluded; a range whose ends are the
 * same position (an image) covers that element.
 */
public abstract class ZLTextSimpleHighlighting {
	protected final ZLTextView View;
	private final ZLTextPosition myStartPosition;
	private final ZLTextPosition myEndPosition;

	protected ZLTextSimpleHighlighting(ZLTextView view, ZLTextPosition start, ZLTextPosition end) {
		View = view;
		// Copies the ends so that later changes to the passed positions do not move the
		// highlighting.
		myStartPosition = new ZLTextFixedPosition(start);
		myEndPosition = new ZLTextFixedPosition(end);
	}

	/**
	 * Whether the characters from..to (to excluded) of an element fall in this range.
	 */
	final boolean covers(int paragraph, int element, int fromChar, int toChar) {
		// When both ends are the same position, the whole element at that paragraph and element
		// index counts as covered, whatever the character range.
		if (myStartPosition.getParagraphIndex() == myEndPosition.getParagraphIndex()
				&& myStartPosition.getElementIndex() == myEndPosition.getElementIndex()
				&& myStartPosition.getCharIndex() == myEndPosition.getCharIndex()) {
			return paragraph == myStartPosition.getParagraphIndex() && element == myStartPosition.getElementIndex();
		}
		// Overlap test: the range must start before the element's toChar and end after its
		// fromChar. With start 3.5.0 and end 3.7.0, element 3.6 with chars 0..4 is covered and
		// element 3.7 is not.
		return myStartPosition.compareTo(new ZLTextFixedPosition(paragraph, element, toChar)) < 0
				&& myEndPosition.compareTo(new ZLTextFixedPosition(paragraph, element, fromChar)) > 0;
	}

	public abstract ZLColor getBackgroundColor();

	public abstract byte getCaption();
}
