/*
 * Sorts font files into a map from family name to four faces, indexed regular 0, bold 1, italic 2
 * and bold italic 3; a face that no file supplies stays null.
 */
package com.cydenix.ereader.pz;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Groups font files into families by their names: "Name-Bold.ttf", "Name-Italic.ttf" and
 * "Name-BoldItalic.ttf" are the bold (1), italic (2) and bold italic (3) faces of "Name", any
 * other file its regular face (0).
 */
public final class ZLTTFInfoDetector {
	private static final String[] SUFFIXES = { "-bolditalic", "-italic", "-bold", "-regular" };
	private static final int[] STYLES = { 3, 2, 1, 0 };

	public Map<String, File[]> collectFonts(Iterable<File> files) {
		final HashMap<String, File[]> fonts = new HashMap<String, File[]>();
		for (File file : files) {
			String family = file.getName();
			final int dot = family.lastIndexOf('.');
			// The extension after the last dot is cut unless that dot is the first character, so
			// 'Serif-Bold.ttf' becomes 'Serif-Bold' and '.ttf' stays whole.
			if (dot > 0) {
				family = family.substring(0, dot);
			}
			int style = 0;
			for (int i = 0; i < SUFFIXES.length; ++i) {
				// Suffixes match in any case and at most one is cut: 'Serif-BoldItalic' gives
				// family 'Serif' with style 3, and the family keeps the case of the rest of the
				// name.
				if (family.toLowerCase().endsWith(SUFFIXES[i])) {
					style = STYLES[i];
					family = family.substring(0, family.length() - SUFFIXES[i].length());
					break;
				}
			}
			File[] faces = fonts.get(family);
			if (faces == null) {
				faces = new File[4];
				fonts.put(family, faces);
			}
			// A second file for the same family and style replaces the first.
			faces[style] = file;
		}
		return fonts;
	}
}
