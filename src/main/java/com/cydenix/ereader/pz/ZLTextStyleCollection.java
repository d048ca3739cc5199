/*
 * Builds, once per collection, the base style at the given size and a table of decorations indexed
 * by span kind.
 */
package com.cydenix.ereader.pz;

import com.cydenix.ereader.pf.FBTextKind;

/**
 * The base style and the decoration of every span kind.
 */
public final class ZLTextStyleCollection {
	private final ZLTextBaseStyle myBaseStyle;
	/**
	 * One slot per byte value; kinds without a decoration stay null.
	 */
	private final ZLTextStyleDecoration[] myDecorations = new ZLTextStyleDecoration[256];

	public ZLTextStyleCollection(int baseFontSize) {
		myBaseStyle = new ZLTextBaseStyle(baseFontSize);
		// Paragraph kinds use full decorations, which display as blocks and set a space before;
		// the rest are inline. Example with base size 20: Header 1 at 160% gives 32, and Footnote
		// at 75% gives 15.
		add(new ZLTextFullStyleDecoration("Regular Paragraph", FBTextKind.REGULAR, 100, false, false, 30));
		add(new ZLTextFullStyleDecoration("Header 1", FBTextKind.H1, 160, true, false, 100));
		add(new ZLTextFullStyleDecoration("Header 2", FBTextKind.H2, 140, true, false, 90));
		add(new ZLTextFullStyleDecoration("Header 3", FBTextKind.H3, 125, true, false, 80));
		add(new ZLTextFullStyleDecoration("Header 4", FBTextKind.H4, 112, true, false, 70));
		add(new ZLTextFullStyleDecoration("Header 5", FBTextKind.H5, 100, true, false, 60));
		add(new ZLTextFullStyleDecoration("Header 6", FBTextKind.H6, 100, true, true, 60));
		add(new ZLTextStyleDecoration("Bold", FBTextKind.BOLD, 100, true, false, 0));
		add(new ZLTextStyleDecoration("Italic", FBTextKind.ITALIC, 100, false, true, 0));
		add(new ZLTextStyleDecoration("Internal Hyperlink", FBTextKind.INTERNAL_HYPERLINK, 100, false, false, 0));
		add(new ZLTextStyleDecoration("External Hyperlink", FBTextKind.EXTERNAL_HYPERLINK, 100, false, false, 0));
		// Footnote and superscript shift the baseline up by 33% of the font size; subscript shifts
		// it down by 20%.
		add(new ZLTextStyleDecoration("Footnote", FBTextKind.FOOTNOTE, 75, false, false, -33));
		add(new ZLTextStyleDecoration("Subscript", FBTextKind.SUB, 75, false, false, 20));
		add(new ZLTextStyleDecoration("Superscript", FBTextKind.SUP, 75, false, false, -33));
		add(new ZLTextStyleDecoration("Code", FBTextKind.CODE, 90, false, false, 0));
	}

	private void add(ZLTextStyleDecoration decoration) {
		// A later decoration with the same kind replaces the earlier one.
		myDecorations[decoration.Kind & 0xFF] = decoration;
	}

	public ZLTextBaseStyle getBaseStyle() {
		return myBaseStyle;
	}

	public ZLTextStyleDecoration getDecoration(byte kind) {
		// Returns null for a kind with no decoration, so callers must check.
		return myDecorations[kind & 0xFF];
	}
}
