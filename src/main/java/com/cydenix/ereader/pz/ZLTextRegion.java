/*
 * Pairs a soul, which is the paragraph and inclusive element range a touch target covers, with its
 * on-screen rectangle; subclasses of Soul say what the target is.
 */
package com.cydenix.ereader.pz;

/**
 * A part of the current page that reacts to touch: what it is (its soul) and where it is drawn.
 */
public final class ZLTextRegion {
	public static abstract class Soul {
		public final int ParagraphIndex;
		public final int StartElementIndex;
		public final int EndElementIndex;

		protected Soul(int paragraphIndex, int startElementIndex, int endElementIndex) {
			ParagraphIndex = paragraphIndex;
			StartElementIndex = startElementIndex;
			EndElementIndex = endElementIndex;
		}

		public boolean accepts(int paragraphIndex, int elementIndex) {
			// Both ends are included: a soul for paragraph 4, elements 2 to 5, accepts element 5
			// but not 6, and no element of another paragraph.
			return paragraphIndex == ParagraphIndex && elementIndex >= StartElementIndex && elementIndex <= EndElementIndex;
		}
	}

	private final Soul mySoul;
	public final int Left;
	public final int Top;
	public final int Right;
	public final int Bottom;

	ZLTextRegion(Soul soul, int left, int top, int right, int bottom) {
		mySoul = soul;
		Left = left;
		Top = top;
		Right = right;
		Bottom = bottom;
	}

	public Soul getSoul() {
		return mySoul;
	}
}
