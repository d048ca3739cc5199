/*
 * Adds no behaviour of its own: the constructor passes the ImageView straight to the library
 * attacher.
 */
package com.symetor.maestro.photoview;

import android.widget.ImageView;

/**
 * Pinch-zoom, pan and tap handling for an ImageView, handing on to the served PhotoView library.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

	public PhotoViewAttacher(ImageView imageView) {
		super(imageView);
	}
}
