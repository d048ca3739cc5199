/*
 * Wraps a parent style and answers every style query from fields filled on first use. The first
 * getter call runs initCache, which asks the subclass's abstract Internal methods and stores each
 * answer. Font size is cached separately per ZLTextMetrics and is recomputed whenever non-equal
 * metrics are passed. Nothing resets the other fields, so they keep their first values for the
 * life of the instance.
 */
package com.cydenix.ereader.pz;

import java.util.HashMap;

public abstract class ZLTextDecoratedStyle extends ZLTextStyle {
	protected final ZLTextBaseStyle BaseStyle;

	/**
	 * True until initCache runs; nothing sets it back, so the cache is filled once per instance.
	 */
	private boolean myIsNotCached = true;
	private boolean myIsFootnote = false;
	private FontEntry myFontEntry;
	private boolean myIsBold, myIsItalic, myIsUnderline, myIsStrikeThrough;
	private int myVerticalShift, myFontColor, myFontSize, myFirstText, myBackgroundColor, myLineHeightSize, myLineHeightUnit, myBorderRadiusSize, myBorderRadiusUnit, myTextIndent;
	/**
	 * Metrics last passed to getFontSize, null before that. It is also the value
	 * textIndentInternal receives in initCache.
	 */
	private ZLTextMetrics myMetrics;

	private ZLTextStyleEntry.Display myDisplay;
	private byte myCaption;
	private HashMap<String, String> myTextCustom;

	protected ZLTextDecoratedStyle(ZLTextStyle parent, ZLTextHyperlink hyperlink) {
		// A null hyperlink inherits the parent's. BaseStyle is the parent itself or the parent's
		// own BaseStyle, so a parent of any other type makes the cast throw.
		super(parent, hyperlink != null ? hyperlink : parent.Hyperlink);
		BaseStyle = parent instanceof ZLTextBaseStyle ? (ZLTextBaseStyle) parent : ((ZLTextDecoratedStyle) parent).BaseStyle;
	}


	private void initCache() {
		// Cleared first so that a getter called while filling, as getBorderRadiusSize is below,
		// returns its field as it stands instead of re-entering initCache.
		myIsNotCached = false;
		myFontEntry = getFontFamilyInternal();
		myIsItalic = isItalicInternal();
		myIsBold = isBoldInternal();
		myIsUnderline = isUnderlineInternal();
		myIsStrikeThrough = isStrikeThroughInternal();
		myVerticalShift = getVerticalShiftInternal();
		myFontColor = getFontColorInternal();
		myDisplay = getDisplayInternal();
		myFirstText = getFirstTextInternal();
		myBackgroundColor = getBackgroundColorInternal();
		myLineHeightSize = getLineHeightSizeInternal();
		myLineHeightUnit = getLineHeightUnitInternal();
		myBorderRadiusSize = getBorderRadiusSize();
		myBorderRadiusUnit = getBorderRadiusUnit();
		myCaption = getCaptionInternal();
		myIsFootnote = getFootnoteInternal();
		// Uses myMetrics as set by any earlier getFontSize call, or null if there was none; the
		// indent is not recomputed for later metrics.
		myTextIndent = textIndentInternal(myMetrics);
		myTextCustom = getTextCustomInternal();
	}

	private void initMetricsCache(ZLTextMetrics metrics) {
		myMetrics = metrics;
		myFontSize = getFontSizeInternal(metrics);
	}


	@Override
	public final FontEntry getFontFamily() {
		if (myIsNotCached) initCache();
		return myFontEntry;
	}

	@Override
	public final int getFontSize(ZLTextMetrics metrics) {
		// A first call compares against null and so computes the size, and equal metrics reuse the
		// stored size. A null argument throws here.
		if (!metrics.equals(myMetrics)) initMetricsCache(metrics);
		return myFontSize;
	}

	@Override
	public final boolean isItalic() {
		if (myIsNotCached) initCache();
		return myIsItalic;
	}

	@Override
	public final boolean isBold() {
		if (myIsNotCached) initCache();
		return myIsBold;
	}

	@Override
	public final boolean isUnderline() {
		if (myIsNotCached) initCache();
		return myIsUnderline;
	}

	@Override
	public final boolean isStrikeThrough() {
		if (myIsNotCached) initCache();
		return myIsStrikeThrough;
	}

	@Override
	public final int getVerticalShift() {
		if (myIsNotCached) initCache();
		return myVerticalShift;
	}

	@Override
	public final int getFontColor() {
		if (myIsNotCached) initCache();
		return myFontColor;
	}

	@Override
	public final int getLineHeightSize() {
		if (myIsNotCached) initCache();
		return myLineHeightSize;
	}

	@Override
	public int getBorderRadiusSize() {
		if (myIsNotCached) initCache();
		return myBorderRadiusSize;
	}

	@Override
	public int getBorderRadiusUnit() {
		if (myIsNotCached) initCache();
		return myBorderRadiusUnit;
	}

	@Override
	public final int getFirstText() {
		if (myIsNotCached) initCache();
		return myFirstText;
	}

	@Override
	public final ZLTextStyleEntry.Display getDisplay() {
		if (myIsNotCached) initCache();
		return myDisplay;
	}

	@Override
	public final int getLineHeightUnit() {
		if (myIsNotCached) initCache();
		return myLineHeightUnit;
	}

	@Override
	public final int getBackgroundColor() {
		if (myIsNotCached) initCache();
		return myBackgroundColor;
	}

	@Override
	public final boolean isBodyBackgroundColor() {
		if (myIsNotCached) initCache();
		// Shifts the top byte down: 0x40FFFFFF gives 64, so true, and a zero top byte gives 0, so
		// false.
		return myBackgroundColor >> 24 > 0;
	}

	@Override
	public final byte getCaption() {
		if (myIsNotCached) initCache();
		return myCaption;
	}

	@Override
	public final int getTextIndent(ZLTextMetrics metrics) {
		// Returns the value cached by initCache; the metrics argument is not read here.
		if (myIsNotCached) initCache();
		return myTextIndent;
	}

	@Override
	public final HashMap<String, String> getTextCustom() {
		if (myIsNotCached) initCache();
		return myTextCustom;
	}
	@Override
	public final boolean isFootnote() {
		if (myIsNotCached) initCache();
		return myIsFootnote;
	}



	/**
	 * Each Internal method is called at most once per instance, from initCache. The exception is
	 * getFontSizeInternal, which runs on each change of metrics.
	 */
	protected abstract FontEntry getFontFamilyInternal();

	protected abstract boolean isItalicInternal();

	protected abstract boolean isBoldInternal();

	protected abstract boolean isUnderlineInternal();

	protected abstract boolean isStrikeThroughInternal();

	protected abstract int getVerticalShiftInternal();

	protected abstract int getFontColorInternal();

	protected abstract int getFontSizeInternal(ZLTextMetrics metrics);

	protected abstract ZLTextStyleEntry.Display getDisplayInternal();

	protected abstract int getFirstTextInternal();

	protected abstract int getLineHeightUnitInternal();

	protected abstract int getLineHeightSizeInternal();

	protected abstract int getBackgroundColorInternal();

	protected abstract boolean isBodyBackgroundColorInternal();
	protected abstract byte getCaptionInternal();
	protected abstract boolean getFootnoteInternal();

	protected abstract int textIndentInternal(ZLTextMetrics metrics);
	protected abstract HashMap<String, String> getTextCustomInternal();

}
