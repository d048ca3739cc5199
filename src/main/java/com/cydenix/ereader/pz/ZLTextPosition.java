/*
 * Base for text positions: subclasses supply the three indexes, and comparison, equality, hashing
 * and printing are built from those alone. Positions of different subclasses can therefore be
 * equal.
 */
package com.cydenix.ereader.pz;

import java.io.Serializable;

/**
 * A place in a text: paragraph, element (word, space, image...) within it, character within the
 * element. Positions order by these three numbers.
 */
public abstract class ZLTextPosition implements Comparable<ZLTextPosition>, Serializable {
	public abstract int getParagraphIndex();

	public abstract int getElementIndex();

	public abstract int getCharIndex();

	public boolean samePositionAs(ZLTextPosition position) {
		// A null position is never the same; otherwise sameness means compareTo returns 0.
		return position != null && compareTo(position) == 0;
	}

	@Override
	public int compareTo(ZLTextPosition position) {
		// Compares the paragraph first, then the element, then the character; passing null throws.
		final int p0 = getParagraphIndex();
		final int p1 = position.getParagraphIndex();
		if (p0 != p1) {
			return p0 < p1 ? -1 : 1;
		}
		final int e0 = getElementIndex();
		final int e1 = position.getElementIndex();
		if (e0 != e1) {
			return e0 < e1 ? -1 : 1;
		}
		final int c0 = getCharIndex();
		final int c1 = position.getCharIndex();
		return c0 == c1 ? 0 : (c0 < c1 ? -1 : 1);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ZLTextPosition && samePositionAs((ZLTextPosition) o);
	}

	@Override
	public int hashCode() {
		// Example: 1.2.3 hashes to 65536 + 512 + 3 = 66051. Equal positions always hash alike,
		// though different ones can collide.
		return (getParagraphIndex() << 16) + (getElementIndex() << 8) + getCharIndex();
	}

	@Override
	public String toString() {
		return getParagraphIndex() + "." + getElementIndex() + "." + getCharIndex();
	}
}
