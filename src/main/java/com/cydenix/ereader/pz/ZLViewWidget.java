/*
 * The calls made on the on-screen widget. They redraw or drop the cached pages, follow a finger
 * with startManualScrolling and then scrollManuallyTo, run an animated turn toward a point or a
 * page, and report the widget's width and main-area height.
 */
package com.cydenix.ereader.pz;

/**
 * The widget that shows the current view: it caches drawn pages and animates page turns.
 */
public interface ZLViewWidget {
	/**
	 * Forgets the drawn pages.
	 */
	void reset();

	void repaint();

	void clearBitmap();

	void preDraw(ZLView.PageIndex pageIndex);

	void changeImageSliderPosition(int position);

	void startManualScrolling(int x, int y, ZLView.Direction direction);

	void scrollManuallyTo(int x, int y);

	void startAnimatedScrolling(int x, int y, int speed);

	void startAnimatedScrolling(ZLView.PageIndex pageIndex, ZLView.Direction direction, int speed);

	int getWidth();

	int getMainAreaHeight();
}
