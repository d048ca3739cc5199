/*
 * Implements ZLPaintContext on an Android Canvas. It keeps one paint each for text, lines and
 * fills, and these are reconfigured by the set methods before the draw calls use them. A
 * process-wide wallpaper bitmap is cached by drawable name and shared by all instances.
 */
package com.cydenix.ereader.pz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

/**
 * Draws on an Android Canvas; without a canvas it only measures text.
 */
public final class ZLAndroidPaintContext extends ZLPaintContext {
	/**
	 * The last wallpaper drawn, kept between pages; reSetWallpaper makes the next page load it
	 * again.
	 */
	public static Bitmap ourWallpaper;
	/**
	 * Drawable name of ourWallpaper, used to decide whether a different wallpaper must be loaded.
	 */
	private static String ourWallpaperName;

	private final Context myContext;
	private final Canvas myCanvas;
	private final int myWidth;
	private final int myHeight;
	private final Paint myTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint myLinePaint = new Paint();
	private final Paint myFillPaint = new Paint();

	public ZLAndroidPaintContext(Context context, Canvas canvas, int width, int height, int scrollbarWidth) {
		myContext = context;
		myCanvas = canvas;
		// The reported width excludes the scrollbar strip, so layout never uses that area.
		myWidth = width - scrollbarWidth;
		myHeight = height;
		myTextPaint.setLinearText(false);
		myTextPaint.setSubpixelText(true);
	}

	public static void reSetWallpaper() {
		ourWallpaper = null;
		ourWallpaperName = null;
	}

	public Canvas getCanvas() {
		return myCanvas;
	}

	@Override
	public int getWidth() {
		return myWidth;
	}

	@Override
	public int getHeight() {
		return myHeight;
	}

	/**
	 * Synchronized on the class because the cache is static and shared. It reloads when the name
	 * changes or the bitmap is recycled. An unknown drawable name gives id 0 and a null bitmap.
	 */
	private static synchronized Bitmap wallpaper(Context context, String name) {
		if (!name.equals(ourWallpaperName) || ourWallpaper == null || ourWallpaper.isRecycled()) {
			final int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			ourWallpaper = id != 0 ? BitmapFactory.decodeResource(context.getResources(), id) : null;
			ourWallpaperName = name;
		}
		return ourWallpaper;
	}

	@Override
	public void clear(String wallpaper, ZLColor color) {
		// A null or empty wallpaper name skips the lookup entirely, and a name that cannot be
		// loaded also falls back to the colour.
		final Bitmap bitmap = wallpaper != null && !wallpaper.isEmpty() ? wallpaper(myContext, wallpaper) : null;
		if (bitmap != null) {
			final Paint paint = new Paint();
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			// The tiled wallpaper covers only the layout width, leaving the scrollbar strip as it
			// was.
			myCanvas.drawRect(0, 0, myWidth, myHeight, paint);
		} else {
			// drawColor fills the whole canvas clip, including the scrollbar strip.
			myCanvas.drawColor(ZLAndroidColorUtil.rgb(color));
		}
	}

	@Override
	public void setFont(String family, int size, boolean bold, boolean italic, boolean underline) {
		final Typeface typeface = AndroidFontUtil.typeface(myContext, family, bold, italic);
		myTextPaint.setTypeface(typeface);
		// Bold and italic are synthesized only when the loaded typeface lacks them. A regular-only
		// family asked for bold italic gets fake bold plus a -0.25 skew. A null typeface counts as
		// NORMAL.
		final int style = typeface != null ? typeface.getStyle() : Typeface.NORMAL;
		myTextPaint.setFakeBoldText(bold && (style & Typeface.BOLD) == 0);
		myTextPaint.setTextSkewX(italic && (style & Typeface.ITALIC) == 0 ? -0.25f : 0);
		myTextPaint.setUnderlineText(underline);
		// The size goes to the paint unchanged, in pixels.
		myTextPaint.setTextSize(size);
	}

	@Override
	public void setTextColor(ZLColor color) {
		// Lines share the text colour; no separate line colour setter exists.
		myTextPaint.setColor(ZLAndroidColorUtil.rgb(color));
		myLinePaint.setColor(ZLAndroidColorUtil.rgb(color));
	}

	@Override
	public void setFillColor(ZLColor color, int alpha) {
		myFillPaint.setColor(ZLAndroidColorUtil.rgba(color, alpha));
	}

	@Override
	public void fillRectangle(int x0, int y0, int x1, int y1) {
		// The corners are inclusive and may be given in any order: (5,5,3,3) fills 3..5 in both
		// directions, a 3x3 block. Adding 1 makes equal corners fill one pixel.
		myCanvas.drawRect(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1) + 1, Math.max(y0, y1) + 1, myFillPaint);
	}

	@Override
	public void drawLine(int x0, int y0, int x1, int y1) {
		myCanvas.drawLine(x0, y0, x1, y1, myLinePaint);
	}

	@Override
	public int getStringWidth(char[] string, int offset, int length) {
		return Math.round(myTextPaint.measureText(string, offset, length));
	}

	@Override
	public int getSpaceWidth() {
		// Never below 1, even if the measured space rounds to 0.
		return Math.max(1, Math.round(myTextPaint.measureText(" ")));
	}

	@Override
	public void drawString(int x, int y, char[] string, int offset, int length) {
		// y is the text baseline, as Canvas.drawText expects.
		myCanvas.drawText(string, offset, length, x, y, myTextPaint);
	}

	@Override
	public void drawImage(int x, int y, ZLImageData image, Size size) {
		// Only ZLAndroidImageData can be drawn. Any other image, a failed decode or a recycled
		// bitmap draws nothing. Using the size-keyed getBitmap lets a repeated draw reuse the
		// cached bitmap.
		final Bitmap bitmap = image instanceof ZLAndroidImageData ? ((ZLAndroidImageData) image).getBitmap(size) : null;
		if (bitmap != null && !bitmap.isRecycled()) {
			myCanvas.drawBitmap(bitmap, x, y, null);
		}
	}
}
