/*
 * A subclass of the uk.co.senab.photoview PhotoView that adds nothing. Both constructors pass
 * their arguments straight to the library's constructors.
 */
package com.cydenix.ereader.libs;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable image of the image slider: the served PhotoView under the reader's package.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {
	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
