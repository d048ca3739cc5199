/*
 * Declares the Display kinds a style entry can take: inline, block or none.
 */
package com.cydenix.ereader.pz;

/**
 * Style properties of a span taken from the book (CSS entries) or set otherwise.
 */
public class ZLTextStyleEntry {
	public enum Display {
		INLINE,
		BLOCK,
		NONE
	}
}
