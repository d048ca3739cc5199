/*
 * Value object whose four fields alone decide equality, so it can serve as a key for values
 * computed from these metrics.
 */
package com.cydenix.ereader.pz;

/**
 * What relative sizes are measured against: density, base font size and text area.
 */
public final class ZLTextMetrics {
	public final int DPI;
	public final int FontSize;
	public final int FullWidth;
	public final int FullHeight;

	public ZLTextMetrics(int dpi, int fontSize, int fullWidth, int fullHeight) {
		DPI = dpi;
		FontSize = fontSize;
		FullWidth = fullWidth;
		FullHeight = fullHeight;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ZLTextMetrics)) {
			return false;
		}
		final ZLTextMetrics m = (ZLTextMetrics) o;
		return DPI == m.DPI && FontSize == m.FontSize && FullWidth == m.FullWidth && FullHeight == m.FullHeight;
	}

	@Override
	public int hashCode() {
		// Nested multiply-by-13: DPI 160, FontSize 20, width and height 0 give 160 + 13*20 = 420.
		return DPI + 13 * (FontSize + 13 * (FullWidth + 13 * FullHeight));
	}
}
