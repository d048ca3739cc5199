/*
 * Passes an image slider request on to the activity and reports whether the slider dialog is open.
 * run checks the parameter types before it casts them, so a call with the wrong shape does
 * nothing.
 */
package com.cydenix.ereader;

import com.cydenix.ereader.libs.FBAndroidAction;
import com.cydenix.ereader.pf.FBReaderApp;

import java.util.ArrayList;

/**
 * Opens images in the image slider dialog (params: region, path prefix, the images as
 * "entry::caption", the index to show); answers whether the dialog is showing.
 */
public class ActionShowPhotoList extends FBAndroidAction {
	public ActionShowPhotoList(EPUBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void run(Object... params) {
		// params[0] is never read. An index that isn't an Integer falls back to 0, which shows the
		// first image.
		if (params.length >= 4 && params[1] instanceof String && params[2] instanceof ArrayList) {
			BaseActivity.openPhotolistImage((String) params[1], (ArrayList<String>) params[2], params[3] instanceof Integer ? (Integer) params[3] : 0);
		}
	}

	@Override
	protected boolean runWithResult(Object... params) {
		// The check reads the activity's static dialog field, so it ignores params and reports on
		// any slider that is open.
		return EPUBReader.openPhotolistImageDialog != null && EPUBReader.openPhotolistImageDialog.isShowing();
	}
}
