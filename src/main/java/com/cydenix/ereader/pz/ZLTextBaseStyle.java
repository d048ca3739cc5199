/*
 * Root style that decorated styles fall back on: the reader's font, size and line spacing, with
 * every other attribute neutral (plain weight, no shift, no indent, no colour, block display).
 */
package com.cydenix.ereader.pz;

import android.preference.PreferenceManager;

import java.util.HashMap;

/**
 * The style of plain text: the reader's font (preference "system_font"), size and line spacing
 * (in tenths of the font size).
 */
public class ZLTextBaseStyle extends ZLTextStyle {
	public static final String DEFAULT_FONT = "Clan-Book";

	public final ZLIntegerRangeOption FontSizeOption;
	public ZLIntegerRangeOption LineSpaceOption;

	public ZLTextBaseStyle(int fontSize) {
		// A null parent makes this style its own Parent, so it ends any walk up the style chain;
		// it carries the shared NO_LINK.
		super(null, ZLTextHyperlink.NO_LINK);
		// Size allows 5 to 200 and starts at the constructor's value; line spacing allows 5 to 20
		// and starts at 12, that is 1.2 times the font size.
		FontSizeOption = new ZLIntegerRangeOption("Style", "Base:fontSize", 5, 200, fontSize);
		LineSpaceOption = new ZLIntegerRangeOption("Style", "Base:lineSpacing", 5, 20, 12);
	}

	@Override
	public FontEntry getFontFamily() {
		// Reads the preference on every call, so a changed font shows at the next lookup without
		// rebuilding the style; DEFAULT_FONT is used while the preference is unset.
		return new FontEntry(PreferenceManager.getDefaultSharedPreferences(ZLibrary.Instance().getContext()).getString("system_font", DEFAULT_FONT));
	}

	@Override
	public int getFontSize(ZLTextMetrics metrics) {
		// The metrics are ignored: the size comes only from the option.
		return FontSizeOption.getValue();
	}

	@Override
	public boolean isBold() {
		return false;
	}

	@Override
	public boolean isItalic() {
		return false;
	}

	@Override
	public boolean isUnderline() {
		return false;
	}

	@Override
	public boolean isStrikeThrough() {
		return false;
	}

	@Override
	public int getVerticalShift() {
		return 0;
	}

	@Override
	public int getFontColor() {
		return 0;
	}

	@Override
	public int getLineHeightSize() {
		return LineSpaceOption.getValue();
	}

	@Override
	public int getLineHeightUnit() {
		return 0;
	}

	@Override
	public int getBorderRadiusSize() {
		return 0;
	}

	@Override
	public int getBorderRadiusUnit() {
		return 0;
	}

	@Override
	public int getFirstText() {
		return 0;
	}

	@Override
	public ZLTextStyleEntry.Display getDisplay() {
		return ZLTextStyleEntry.Display.BLOCK;
	}

	@Override
	public int getBackgroundColor() {
		return 0;
	}

	@Override
	public boolean isBodyBackgroundColor() {
		return false;
	}

	@Override
	public byte getCaption() {
		return 0;
	}

	@Override
	public int getTextIndent(ZLTextMetrics metrics) {
		return 0;
	}

	@Override
	public HashMap<String, String> getTextCustom() {
		// Returns null, not an empty map, so callers, and decorated styles that inherit this
		// value, must check for null.
		return null;
	}

	@Override
	public boolean isFootnote() {
		return false;
	}
}
