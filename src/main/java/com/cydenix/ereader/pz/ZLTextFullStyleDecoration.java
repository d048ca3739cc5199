/*
 * Paragraph-level decoration: it never shifts the baseline and, being a full decoration, makes a
 * decorated style display as a block.
 */
package com.cydenix.ereader.pz;

/**
 * The decoration of a paragraph kind, which also sets the space before the paragraph, in percent
 * of the font size.
 */
public class ZLTextFullStyleDecoration extends ZLTextStyleDecoration {
	public ZLIntegerRangeOption SpaceBeforeOption;

	public ZLTextFullStyleDecoration(String name, byte kind, int fontSizePercent, boolean bold, boolean italic, int spaceBefore) {
		super(name, kind, fontSizePercent, bold, italic, 0);
		// The option key is the decoration name plus ':spaceBefore', with values allowed from -10
		// to 100.
		SpaceBeforeOption = new ZLIntegerRangeOption("Style", name + ":spaceBefore", -10, 100, spaceBefore);
	}
}
