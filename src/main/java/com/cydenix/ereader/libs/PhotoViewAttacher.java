/*
 * A subclass of the library's PhotoViewAttacher that adds only a tap listener of the same name, so
 * callers can implement it from this package.
 */
package com.cydenix.ereader.libs;

import android.widget.ImageView;

/**
 * The served PhotoViewAttacher under the reader's package, with its tap listener.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {
	public interface OnPhotoTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
	}

	public PhotoViewAttacher(ImageView imageView) {
		super(imageView);
	}
}
