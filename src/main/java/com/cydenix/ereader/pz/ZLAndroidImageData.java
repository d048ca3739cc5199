/*
 * Decodes an image file's data into bitmaps, reading the bounds first so it can pick a
 * power-of-two sample size before doing a full decode. It then scales the result to the requested
 * size. The dimensions are read once, and the last sized bitmap is cached.
 */
package com.cydenix.ereader.pz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image decoded into Bitmaps: at full size or fitted into a size. Null when the data can't be
 * read or decoded.
 */
public final class ZLAndroidImageData extends ZLImageData {
	private final ZLFileImage myImage;
	/**
	 * -1 means the bounds have not been read yet. Once readSize has run, these are never negative.
	 */
	private int myWidth = -1;
	private int myHeight = -1;
	private Bitmap myLastBitmap;
	private String myLastSize;

	ZLAndroidImageData(ZLFileImage image) {
		myImage = image;
	}

	/**
	 * Opens a fresh stream for each decode and always closes it. A read error gives null, as does
	 * data that BitmapFactory cannot decode.
	 */
	private Bitmap decode(BitmapFactory.Options options) {
		try {
			final InputStream stream = myImage.inputStream();
			try {
				return BitmapFactory.decodeStream(stream, null, options);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private void readSize() {
		if (myWidth < 0) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// In bounds-only mode, decodeStream fills only outWidth and outHeight without
			// allocating pixels.
			options.inJustDecodeBounds = true;
			decode(options);
			// Unreadable data leaves the out fields negative, which becomes 0. Because 0 is not
			// below 0, a failed read is not retried.
			myWidth = Math.max(0, options.outWidth);
			myHeight = Math.max(0, options.outHeight);
		}
	}

	@Override
	public int getWidth() {
		readSize();
		return myWidth;
	}

	@Override
	public int getHeight() {
		readSize();
		return myHeight;
	}

	public Bitmap getFullSizeBitmap() {
		return decode(new BitmapFactory.Options());
	}

	/**
	 * The last bitmap of a size is kept, so drawing a page again decodes nothing.
	 */
	public synchronized Bitmap getBitmap(ZLPaintContext.Size size) {
		// The key joins width, height and the flag, for example "600x800true". A recycled cached
		// bitmap is decoded again even if the key matches.
		final String key = size.Width + "x" + size.Height + size.KeepAspectRatio;
		if (!key.equals(myLastSize) || myLastBitmap == null || myLastBitmap.isRecycled()) {
			myLastBitmap = getBitmap(size.Width, size.Height, size.KeepAspectRatio);
			myLastSize = key;
		}
		return myLastBitmap;
	}

	/**
	 * Keeping the aspect ratio, the image is fitted inside the size (never enlarged); otherwise it
	 * is scaled to exactly that size.
	 */
	public Bitmap getBitmap(int maxWidth, int maxHeight, boolean keepAspectRatio) {
		readSize();
		// Zero-sized images and zero or negative target sizes give null instead of dividing by
		// zero below.
		if (myWidth <= 0 || myHeight <= 0 || maxWidth <= 0 || maxHeight <= 0) {
			return null;
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Doubles the sample size while halving again would still cover the target in both
		// dimensions. For a 4000x3000 image into 600x800, size 2 passes (2000 >= 600 and 1500 >=
		// 800), but size 4 fails (750 < 800), so the image decodes at about 2000x1500.
		while (myWidth / (options.inSampleSize * 2) >= maxWidth && myHeight / (options.inSampleSize * 2) >= maxHeight) {
			options.inSampleSize *= 2;
		}
		final Bitmap bitmap = decode(options);
		if (bitmap == null) {
			return null;
		}
		int width = maxWidth;
		int height = maxHeight;
		if (keepAspectRatio) {
			// The scale is capped at 1 so a small image keeps its size. For 4000x3000 into
			// 600x800, the scale is min(0.15, 0.267) = 0.15, giving 600x450.
			final float scale = Math.min(1f, Math.min((float) maxWidth / myWidth, (float) maxHeight / myHeight));
			width = Math.max(1, Math.round(myWidth * scale));
			height = Math.max(1, Math.round(myHeight * scale));
		}
		// If the sampled decode already has the final size, it is returned without another copy.
		if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
