/*
 * Immutable position holding its three indexes as final fields, used to snapshot any
 * ZLTextPosition.
 */
package com.cydenix.ereader.pz;

public class ZLTextFixedPosition extends ZLTextPosition {
	public final int ParagraphIndex;
	public final int ElementIndex;
	public final int CharIndex;

	public ZLTextFixedPosition(int paragraphIndex, int elementIndex, int charIndex) {
		ParagraphIndex = paragraphIndex;
		ElementIndex = elementIndex;
		CharIndex = charIndex;
	}

	/**
	 * Copies the three indexes at call time, so later changes to a mutable source position do not
	 * move this one.
	 */
	public ZLTextFixedPosition(ZLTextPosition position) {
		this(position.getParagraphIndex(), position.getElementIndex(), position.getCharIndex());
	}

	@Override
	public final int getParagraphIndex() {
		return ParagraphIndex;
	}

	@Override
	public final int getElementIndex() {
		return ElementIndex;
	}

	@Override
	public final int getCharIndex() {
		return CharIndex;
	}
}
