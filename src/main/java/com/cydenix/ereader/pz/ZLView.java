/*
 * Declares what a page view supplies to the widget: header and footer areas, painting a page
 * chosen by PageIndex, whether scrolling toward a page is allowed, and which animation to use. The
 * touch, trackball and scrollbar hooks default to doing nothing, returning false or returning 0,
 * so a subclass overrides only what it handles. Application is fixed at construction and read by
 * subclasses.
 */
package com.cydenix.ereader.pz;

/**
 * What the reader's widget shows: pages it can paint, turn and touch.
 */
public abstract class ZLView {
	public enum PageIndex {
		previous, current, next, currentRight, footnote
	}

	/**
	 * IsHorizontal is true only for leftToRight and rightToLeft, which separates sideways page
	 * turns from vertical ones.
	 */
	public enum Direction {
		leftToRight(true), rightToLeft(true), up(false), down(false);

		public final boolean IsHorizontal;

		Direction(boolean isHorizontal) {
			IsHorizontal = isHorizontal;
		}
	}

	public enum Animation {
		none, curl, shift, overlay, fadein
	}

	public static abstract class HeaderArea {
		public abstract int getHeight();

		public abstract void paint(ZLPaintContext context, PageIndex pageIndex);

		public abstract String getChapterName(PageIndex pageIndex);
	}

	public static abstract class FooterArea {
		public abstract int getHeight();

		public abstract void paint(ZLPaintContext context, PageIndex pageIndex);
	}

	public final ZLApplication Application;

	protected ZLView(ZLApplication application) {
		Application = application;
	}

	public abstract HeaderArea getHeaderArea();

	public abstract FooterArea getFooterArea();

	/**
	 * Paints the page; false when there is no such page.
	 */
	public abstract boolean paint(ZLPaintContext context, PageIndex pageIndex, boolean onlyText);

	public abstract void onScrollingFinished(PageIndex pageIndex);

	public abstract boolean canScroll(PageIndex index);

	public abstract Animation getAnimationType();

	/**
	 * With isScrollbarShown false, the three scrollbar getters below also return 0 by default; a
	 * view that shows a scrollbar overrides them together.
	 */
	public boolean isScrollbarShown() {
		return false;
	}

	public int getScrollbarFullSize() {
		return 0;
	}

	public int getScrollbarThumbPosition(PageIndex pageIndex) {
		return 0;
	}

	public int getScrollbarThumbLength(PageIndex pageIndex) {
		return 0;
	}

	/**
	 * The height of the footnote's text laid out in the footnote area; no footnote text here.
	 */
	public int calfootnoteHeight() {
		return 0;
	}

	public void onFingerPress(int x, int y) {
	}

	public void onFingerRelease(int x, int y) {
	}

	public void onFingerMove(int x, int y) {
	}

	/**
	 * This and the other boolean gesture hooks below return false by default, so a plain view
	 * claims no long press, tap, double tap or trackball move.
	 */
	public boolean onFingerLongPress(int x, int y) {
		return false;
	}

	public boolean onFingerReleaseAfterLongPress(int x, int y) {
		return false;
	}

	public void onFingerMoveAfterLongPress(int x, int y) {
	}

	public boolean onFingerSingleTap(int x, int y) {
		return false;
	}

	public void onFingerDoubleTap(int x, int y) {
	}

	public boolean isDoubleTapSupported() {
		return false;
	}

	public boolean onTrackballRotated(int diffX, int diffY) {
		return false;
	}
}
