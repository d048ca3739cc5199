/*
 * Abstract set of style attributes; implementations either give fixed values, as the base style
 * does, or derive them from Parent, as decorated styles do.
 */
package com.cydenix.ereader.pz;

import java.util.HashMap;

/**
 * How a piece of text is drawn. Styles nest: a decorated style refines its parent.
 */
public abstract class ZLTextStyle {
	public final ZLTextStyle Parent;
	/**
	 * The link the styled text belongs to; the base style uses ZLTextHyperlink.NO_LINK.
	 */
	public final ZLTextHyperlink Hyperlink;

	protected ZLTextStyle(ZLTextStyle parent, ZLTextHyperlink hyperlink) {
		// A null parent makes the style its own parent, so the root is where Parent == this, and
		// code walking up the chain must stop there.
		Parent = parent != null ? parent : this;
		Hyperlink = hyperlink;
	}

	public abstract FontEntry getFontFamily();

	/**
	 * The metrics give what relative sizes are measured against; the base style ignores them.
	 */
	public abstract int getFontSize(ZLTextMetrics metrics);

	public abstract boolean isBold();

	public abstract boolean isItalic();

	public abstract boolean isUnderline();

	public abstract boolean isStrikeThrough();

	/**
	 * Shift of the baseline in percent of the font size, negative upwards.
	 */
	public abstract int getVerticalShift();

	/**
	 * A colour the text asks for, or 0 for the theme's colour.
	 */
	public abstract int getFontColor();

	public abstract int getLineHeightSize();

	public abstract int getLineHeightUnit();

	public abstract int getBorderRadiusSize();

	public abstract int getBorderRadiusUnit();

	public abstract int getFirstText();

	public abstract ZLTextStyleEntry.Display getDisplay();

	public abstract int getBackgroundColor();

	public abstract boolean isBodyBackgroundColor();

	public abstract byte getCaption();

	public abstract int getTextIndent(ZLTextMetrics metrics);

	/**
	 * May return null, as the base style does.
	 */
	public abstract HashMap<String, String> getTextCustom();

	public abstract boolean isFootnote();
}
