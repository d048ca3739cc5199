/*
 * Stand-in for com.ucan.fbepub.imagezoom.ImageViewTouch, a zoomable image view (no served package):
 * only the members ImageLayer calls. A zoomable PhotoView that reports a tap beside the image to its
 * listener as num -1 ("close").
 */
package com.ucan.fbepub.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewTouch extends PhotoView {

	public interface OnImgListener {
		boolean onData(MotionEvent event, String str, int num);
	}

	private OnImgListener imgListener;

	public ImageViewTouch(Context context) {
		super(context);
		setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
			}
		});
		setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				if (imgListener != null) {
					imgListener.onData(null, "close", -1);
				}
			}
		});
	}

	public void setOnImgListener(OnImgListener l) {
		imgListener = l;
	}

	/** Shows the bitmap; reset brings the zoom back to fit. */
	public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
		setImageBitmap(bitmap);
		if (reset) {
			setScale(getMinimumScale());
		}
	}
}
