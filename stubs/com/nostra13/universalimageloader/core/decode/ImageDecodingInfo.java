/*
 * Built once per load from the display options, copying their decoding options field by field so
 * that later changes to those leave this load alone.
 */
package com.nostra13.universalimageloader.core.decode;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Universal Image Loader 1.9.5's decoding info (same members, written from its API), handing the
 * display options' OnProcessBitmapError hook (see DisplayImageOptions) on to the decoder: when the
 * downloaded stream holds no decodable image, the decoder reads the hook's stream instead.
 */
public class ImageDecodingInfo {
	private final String imageKey;
	private final String imageUri;
	private final String originalImageUri;
	private final ImageSize targetSize;
	private final ImageScaleType imageScaleType;
	private final ViewScaleType viewScaleType;
	private final ImageDownloader downloader;
	private final Object extraForDownloader;
	private final boolean considerExifParams;
	private final BitmapFactory.Options decodingOptions;

	public ImageDecodingInfo(String imageKey, String imageUri, String originalImageUri, ImageSize targetSize,
			ViewScaleType viewScaleType, ImageDownloader downloader, DisplayImageOptions displayOptions) {
		this.imageKey = imageKey;
		this.imageUri = imageUri;
		this.originalImageUri = originalImageUri;
		this.targetSize = targetSize;
		this.imageScaleType = displayOptions.getImageScaleType();
		this.viewScaleType = viewScaleType;
		final DisplayImageOptions.onProcessBitmapError onError = displayOptions.getOnProcessBitmapError();
		// Unlike the library, which keeps the given downloader, a set hook wraps it here, so each
		// image is read whole into memory and probed for bounds before decoding; a hook returning
		// null leaves the original bytes.
		this.downloader = onError == null ? downloader : new FallbackDownloader(downloader, onError);
		this.extraForDownloader = displayOptions.getExtraForDownloader();
		this.considerExifParams = displayOptions.isConsiderExifParams();
		this.decodingOptions = new BitmapFactory.Options();
		copyOptions(displayOptions.getDecodingOptions(), decodingOptions);
	}

	private static void copyOptions(BitmapFactory.Options srcOptions, BitmapFactory.Options destOptions) {
		destOptions.inDensity = srcOptions.inDensity;
		destOptions.inDither = srcOptions.inDither;
		destOptions.inInputShareable = srcOptions.inInputShareable;
		destOptions.inJustDecodeBounds = srcOptions.inJustDecodeBounds;
		destOptions.inPreferredConfig = srcOptions.inPreferredConfig;
		destOptions.inPurgeable = srcOptions.inPurgeable;
		destOptions.inSampleSize = srcOptions.inSampleSize;
		destOptions.inScaled = srcOptions.inScaled;
		destOptions.inScreenDensity = srcOptions.inScreenDensity;
		destOptions.inTargetDensity = srcOptions.inTargetDensity;
		destOptions.inTempStorage = srcOptions.inTempStorage;
		// The library copies these three only on API levels that have them; here they are copied
		// on every level.
		destOptions.inPreferQualityOverSpeed = srcOptions.inPreferQualityOverSpeed;
		destOptions.inBitmap = srcOptions.inBitmap;
		destOptions.inMutable = srcOptions.inMutable;
	}

	/** Reads the image; when its bytes decode to no image, returns the hook's stream (if it gives one). */
	private static class FallbackDownloader implements ImageDownloader {
		private final ImageDownloader downloader;
		private final DisplayImageOptions.onProcessBitmapError onError;

		FallbackDownloader(ImageDownloader downloader, DisplayImageOptions.onProcessBitmapError onError) {
			this.downloader = downloader;
			this.onError = onError;
		}

		@Override
		public InputStream getStream(String imageUri, Object extra) throws IOException {
			InputStream in = downloader.getStream(imageUri, extra);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; )
					bytes.write(buffer, 0, n);
			} finally {
				in.close();
			}
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size(), bounds);
			if (bounds.outWidth <= 0) {
				InputStream other = onError.onError(imageUri);
				if (other != null)
					return other;
			}
			return new ByteArrayInputStream(bytes.toByteArray());
		}
	}

	public String getImageKey() {
		return imageKey;
	}

	public String getImageUri() {
		return imageUri;
	}

	public String getOriginalImageUri() {
		return originalImageUri;
	}

	public ImageSize getTargetSize() {
		return targetSize;
	}

	public ImageScaleType getImageScaleType() {
		return imageScaleType;
	}

	public ViewScaleType getViewScaleType() {
		return viewScaleType;
	}

	public ImageDownloader getDownloader() {
		return downloader;
	}

	public Object getExtraForDownloader() {
		return extraForDownloader;
	}

	public boolean shouldConsiderExifParams() {
		return considerExifParams;
	}

	public BitmapFactory.Options getDecodingOptions() {
		return decodingOptions;
	}
}
