/*
 * Converts a ZLColor into a packed Android colour int, either opaque or with a given alpha.
 */
package com.cydenix.ereader.pz;

import android.graphics.Color;

public final class ZLAndroidColorUtil {
	private ZLAndroidColorUtil() {
	}

	public static int rgba(ZLColor color, int alpha) {
		// With a colour, alpha is clamped to 0..255, so 300 becomes 255. A null colour yields
		// black with the given alpha.
		return color != null ? Color.argb(Math.max(0, Math.min(255, alpha)), color.Red, color.Green, color.Blue) : Color.argb(alpha, 0, 0, 0);
	}

	public static int rgb(ZLColor color) {
		return rgba(color, 0xFF);
	}
}
