/*
 * Holds one word as a slice of a shared character array, from Offset for Length chars, together
 * with where it starts in the paragraph; toString copies only that slice into a new String.
 */
package com.cydenix.ereader.pz;

/**
 * A word, or a single CJK character, of a paragraph.
 */
public final class ZLTextWord extends ZLTextElement {
	public final char[] Data;
	public final int Offset;
	public final int Length;
	/**
	 * Where the word starts in the paragraph's text, as the model's search counts it.
	 */
	public final int ParagraphOffset;

	ZLTextWord(char[] data, int offset, int length, int paragraphOffset) {
		Data = data;
		Offset = offset;
		Length = length;
		ParagraphOffset = paragraphOffset;
	}

	@Override
	public String toString() {
		return new String(Data, Offset, Length);
	}
}
