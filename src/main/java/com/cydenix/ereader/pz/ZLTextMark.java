/*
 * Marks a span of text by paragraph, offset and length, with marks sorted by paragraph and then
 * offset.
 */
package com.cydenix.ereader.pz;

public class ZLTextMark implements Comparable<ZLTextMark> {
	public final int ParagraphIndex;
	public final int Offset;
	public final int Length;
	public int charIndex;
	
	public ZLTextMark(int paragraphIndex, int offset, int length) {
		ParagraphIndex = paragraphIndex;
		Offset = offset;
		Length = length;
	}

	/**
	 * Copies paragraph, offset and length only; charIndex stays at its default of zero.
	 */
	public ZLTextMark(ZLTextMark mark) {
		ParagraphIndex = mark.ParagraphIndex;
		Offset = mark.Offset;
		Length = mark.Length;
	}

	@Override
	public int compareTo(ZLTextMark mark) {
		// Length is ignored, so marks differing only in length compare equal; for example (3,5,2)
		// against (3,9,1) gives 5 - 9 = -4.
		final int diff = ParagraphIndex - mark.ParagraphIndex;
		return (diff != 0) ? diff : (Offset - mark.Offset);
	}

	@Override
	public String toString() {
		return ParagraphIndex + " " + Offset + " " + Length;
	}
}
