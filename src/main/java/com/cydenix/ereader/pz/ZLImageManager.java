/*
 * A single shared instance that turns file images into Android image data.
 */
package com.cydenix.ereader.pz;

import com.cydenix.ereader.cbr.ZLImage;

public final class ZLImageManager {
	private static final ZLImageManager ourInstance = new ZLImageManager();

	public static ZLImageManager Instance() {
		return ourInstance;
	}

	private ZLImageManager() {
	}

	/**
	 * Null for no image or one that is not a file image.
	 */
	public ZLImageData getImageData(ZLImage image) {
		// Each call makes a new ZLAndroidImageData, so its bitmap cache lasts only as long as the
		// caller keeps that object.
		return image instanceof ZLFileImage ? new ZLAndroidImageData((ZLFileImage) image) : null;
	}
}
