/*
 * Immutable description of one laid-out page, apart from isSpecialEnd, which may be set after
 * construction.
 */
package com.cydenix.ereader.pz;

/**
 * A page of a section (chapter): the lines from FirstLine to LastLine (excluded) of the section's
 * layout, or the purchase page that stands for a section the reader has not bought.
 */
public final class ZLTextPage {
	/**
	 * Start and end positions of the page's text, held as fixed positions so they do not change as
	 * reading moves on.
	 */
	public final ZLTextFixedPosition StartCursor;
	public final ZLTextFixedPosition EndCursor;
	public final boolean isPurchasePage;
	/**
	 * True for the book's last page, which has no next one.
	 */
	public boolean isSpecialEnd;
	final int Section;
	/**
	 * Line range within the section's layout; LastLine is not part of the page, so FirstLine ==
	 * LastLine means no lines.
	 */
	final int FirstLine;
	final int LastLine;

	ZLTextPage(int section, ZLTextFixedPosition start, ZLTextFixedPosition end, int firstLine, int lastLine, boolean purchasePage) {
		Section = section;
		StartCursor = start;
		EndCursor = end;
		FirstLine = firstLine;
		LastLine = lastLine;
		isPurchasePage = purchasePage;
	}
}
