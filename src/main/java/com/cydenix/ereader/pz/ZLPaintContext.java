/*
 * Declares the drawing surface a view draws on: it clears it, sets font and colours, then measures
 * and draws text, lines, filled rectangles and images.
 */
package com.cydenix.ereader.pz;

/**
 * Where a view draws: a surface of a size, with a current font and colours.
 */
public abstract class ZLPaintContext {
	/**
	 * Target box for drawImage. With KeepAspectRatio, the Android image data fits the image inside
	 * Width and Height; otherwise it stretches to exactly that size.
	 */
	public static final class Size {
		public final int Width;
		public final int Height;
		public final boolean KeepAspectRatio;

		public Size(int width, int height, boolean keepAspectRatio) {
			Width = width;
			Height = height;
			KeepAspectRatio = keepAspectRatio;
		}
	}

	public abstract int getWidth();

	public abstract int getHeight();

	/**
	 * Fills the surface with the wallpaper (a drawable's name, tiled) or, without one, the colour.
	 */
	public abstract void clear(String wallpaper, ZLColor color);

	public abstract void setFont(String family, int size, boolean bold, boolean italic, boolean underline);

	public abstract void setTextColor(ZLColor color);

	/**
	 * alpha uses 0..255; the Android context clamps it.
	 */
	public abstract void setFillColor(ZLColor color, int alpha);

	/**
	 * Corners are inclusive and may come in any order in the Android context.
	 */
	public abstract void fillRectangle(int x0, int y0, int x1, int y1);

	public abstract void drawLine(int x0, int y0, int x1, int y1);

	public abstract int getStringWidth(char[] string, int offset, int length);

	public abstract int getSpaceWidth();

	/**
	 * y is the baseline of the text.
	 */
	public abstract void drawString(int x, int y, char[] string, int offset, int length);

	public abstract void drawImage(int x, int y, ZLImageData image, Size size);
}
