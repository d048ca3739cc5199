/*
 * Adds a gallery entry through the ContentResolver and writes the bitmap into it as a JPEG. If any
 * step fails, the entry is removed again and null is returned in place of the entry's address.
 */
package com.symetor.maestro.widgets;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * Saves a picture into the device's picture gallery.
 */
public class CapturePhotoUtils {

	/** Stores the bitmap as a JPEG in the gallery; gives its address, or null when it failed. */
	public static String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
		values.put(MediaStore.Images.Media.DESCRIPTION, description);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, so only the first is
		// divided by 1000.
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		Uri url = null;
		try {
			// The insert only creates the entry; the image bytes are written to its address
			// afterwards.
			url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (url == null)
				return null;
			OutputStream out = cr.openOutputStream(url);
			try {
				// JPEG at quality 90; the finally block closes the stream even if compress throws.
				source.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// A failure after the entry exists deletes that entry, so no picture without image
			// data is left behind.
			if (url != null)
				cr.delete(url, null, null);
			return null;
		}
		return url.toString();
	}
}
