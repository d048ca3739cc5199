/*
 * Builds the font path option on each call: the app's files folder plus /fonts, or /system/fonts
 * when there is no ZLibrary instance.
 */
package com.cydenix.ereader.libs;

import com.cydenix.ereader.pz.ZLStringListOption;
import com.cydenix.ereader.pz.ZLibrary;

import java.util.Collections;

/**
 * The reader's paths: where it looks for font files (the application's "fonts" folder).
 */
public final class jnisp {
	private jnisp() {
	}

	public static ZLStringListOption FontPathOption() {
		final String folder = ZLibrary.Instance() != null ? ZLibrary.Instance().getContext().getFilesDir() + "/fonts" : "/system/fonts";
		return new ZLStringListOption("Files", "FontPathOption", Collections.singletonList(folder));
	}
}
