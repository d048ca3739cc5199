/*
 * Reads text blocks lazily from per-index files and keeps each under a SoftReference. The garbage
 * collector may drop a block, and a later call then reads its file again. The number of blocks is
 * fixed at construction, with every entry null.
 */
package com.cydenix.ereader.pz;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Blocks kept in files named fileName + "." + index, written in fileEncoding; each block is read
 * when first asked for and kept while memory allows.
 */
public final class CachedCharStorageRO implements CharStorage {
	private final String myFileName;
	private final String myEncoding;
	private final ArrayList<SoftReference<char[]>> myBlocks = new ArrayList<SoftReference<char[]>>();

	public CachedCharStorageRO(String fileName, String fileEncoding, int indexSize) {
		myFileName = fileName;
		myEncoding = fileEncoding;
		for (int i = 0; i < indexSize; ++i) {
			myBlocks.add(null);
		}
	}

	@Override
	public int size() {
		return myBlocks.size();
	}

	@Override
	public synchronized char[] block(int index) {
		final SoftReference<char[]> ref = myBlocks.get(index);
		char[] block = ref != null ? ref.get() : null;
		if (block == null) {
			final File file = new File(myFileName + "." + index);
			try {
				final Reader reader = new InputStreamReader(new FileInputStream(file), myEncoding);
				try {
					// The buffer is sized by the file's byte length. The loop reads until end of
					// stream or a full buffer, and the block is trimmed to the characters read.
					final char[] buffer = new char[(int) file.length()];
					int length = 0;
					for (int n; (n = reader.read(buffer, length, buffer.length - length)) > 0; ) {
						length += n;
					}
					block = new char[length];
					System.arraycopy(buffer, 0, block, 0, length);
				} finally {
					reader.close();
				}
			} catch (IOException e) {
				// Read failures become unchecked exceptions, so callers of block never handle
				// IOException.
				throw new RuntimeException("cannot read text block " + file, e);
			}
			myBlocks.set(index, new SoftReference<char[]>(block));
		}
		return block;
	}
}
