/*
 * Describes one span kind and turns it into a style. createDecoratedStyle wraps a parent style in
 * a DecoratedStyle. Its Internal methods take this decoration's values where it has them and
 * otherwise ask Parent. Nested spans therefore stack their effects down the chain to the base
 * style.
 */
package com.cydenix.ereader.pz;

import com.cydenix.ereader.pf.FBTextKind;

import java.util.HashMap;

/**
 * What a span kind changes in the style it sits in: size in percent, weight, slant, baseline.
 */
public class ZLTextStyleDecoration {
	public final String Name;
	public final byte Kind;
	public final int FontSizePercent;
	public final boolean Bold;
	public final boolean Italic;
	public final int VerticalShift;

	public ZLTextStyleDecoration(String name, byte kind, int fontSizePercent, boolean bold, boolean italic, int verticalShift) {
		Name = name;
		Kind = kind;
		FontSizePercent = fontSizePercent;
		Bold = bold;
		Italic = italic;
		VerticalShift = verticalShift;
	}

	public ZLTextStyle createDecoratedStyle(ZLTextStyle base, ZLTextHyperlink hyperlink) {
		// Builds a new style object on every call.
		return new DecoratedStyle(base, this, hyperlink);
	}

	private static final class DecoratedStyle extends ZLTextDecoratedStyle {
		private final ZLTextStyleDecoration myDecoration;

		DecoratedStyle(ZLTextStyle parent, ZLTextStyleDecoration decoration, ZLTextHyperlink hyperlink) {
			super(parent, hyperlink);
			myDecoration = decoration;
		}

		@Override
		protected FontEntry getFontFamilyInternal() {
			// Code spans always use the monospace family, whatever the parent's font; other kinds
			// inherit the parent's font.
			return myDecoration.Kind == FBTextKind.CODE ? new FontEntry("monospace") : Parent.getFontFamily();
		}

		@Override
		protected boolean isItalicInternal() {
			// Weight and slant are combined with OR, so a decoration can add bold or italic but
			// never remove them.
			return myDecoration.Italic || Parent.isItalic();
		}

		@Override
		protected boolean isBoldInternal() {
			return myDecoration.Bold || Parent.isBold();
		}

		@Override
		protected boolean isUnderlineInternal() {
			return Parent.isUnderline();
		}

		@Override
		protected boolean isStrikeThroughInternal() {
			return Parent.isStrikeThrough();
		}

		@Override
		protected int getVerticalShiftInternal() {
			// Shifts add up through nesting: a superscript (-33) inside a footnote (-33) sits at
			// -66.
			return myDecoration.VerticalShift + Parent.getVerticalShift();
		}

		@Override
		protected int getFontColorInternal() {
			return Parent.getFontColor();
		}

		@Override
		protected int getFontSizeInternal(ZLTextMetrics metrics) {
			// Integer percent of the parent's size, at least 1. At 75%, 20 gives 15 and Header 1's
			// 32 gives 24. A size of 1 gives 0, which is raised to 1.
			return Math.max(1, Parent.getFontSize(metrics) * myDecoration.FontSizePercent / 100);
		}

		@Override
		protected ZLTextStyleEntry.Display getDisplayInternal() {
			// Full decorations make the span a block; all others are inline.
			return myDecoration instanceof ZLTextFullStyleDecoration ? ZLTextStyleEntry.Display.BLOCK : ZLTextStyleEntry.Display.INLINE;
		}

		@Override
		protected int getFirstTextInternal() {
			return Parent.getFirstText();
		}

		@Override
		protected int getLineHeightUnitInternal() {
			return Parent.getLineHeightUnit();
		}

		@Override
		protected int getLineHeightSizeInternal() {
			return Parent.getLineHeightSize();
		}

		@Override
		protected int getBackgroundColorInternal() {
			return Parent.getBackgroundColor();
		}

		@Override
		protected boolean isBodyBackgroundColorInternal() {
			return Parent.isBodyBackgroundColor();
		}

		@Override
		protected byte getCaptionInternal() {
			return Parent.getCaption();
		}

		@Override
		protected boolean getFootnoteInternal() {
			// Once inside a footnote span, everything nested in it counts as footnote.
			return myDecoration.Kind == FBTextKind.FOOTNOTE || Parent.isFootnote();
		}

		@Override
		protected int textIndentInternal(ZLTextMetrics metrics) {
			// Without metrics the indent is 0, and the parent is not asked.
			return metrics != null ? Parent.getTextIndent(metrics) : 0;
		}

		@Override
		protected HashMap<String, String> getTextCustomInternal() {
			return Parent.getTextCustom();
		}

		@Override
		public int getBorderRadiusSize() {
			return 0;
		}

		@Override
		public int getBorderRadiusUnit() {
			return 0;
		}
	}
}
