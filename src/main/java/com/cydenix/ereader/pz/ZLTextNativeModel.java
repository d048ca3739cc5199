/*
 * Builds a plain text model whose characters come from read-only cached storage opened with the
 * given file name, encoding and index size.
 */
package com.cydenix.ereader.pz;

import com.cydenix.ereader.cbr.SavableUriSource;

import java.util.Map;

public class ZLTextNativeModel extends ZLTextPlainModel {

	public ZLTextNativeModel(String id, String language, int size, int[] paragraphs,
									int[] entryLengths, int[] entryIndices, int[] entryOffsets,
									byte[] entryKinds,
									String fileName, String fileEncoding, int indexSize,
									Map<String, SavableUriSource> imageMap, FontManager fm) {
		super(
			id, language,
			paragraphs, entryLengths, entryIndices, entryOffsets, entryKinds,
			new CachedCharStorageRO(fileName, fileEncoding, indexSize),
			imageMap, fm
		);
		// The paragraph count comes from size, assigned after the super constructor has run.
		myParagraphsNumber = size;
	}
}
