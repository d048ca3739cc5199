/*
 * Wraps an image stored in a ZLFile, optionally at a byte offset with a length, and parses that
 * from a '\0'-separated url path. Reading skips to the offset; saving copies at most the length.
 * check makes the loadable image synchronized only when the file exists.
 */
package com.cydenix.ereader.pz;

import com.cydenix.ereader.cbr.SavableUriSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An image in a file or a book entry. Its url path is the file path, optionally followed by
 * '\0'-separated fields: MIME type, encoding, offset and length of the data in the file (0 for
 * the whole file).
 */
public class ZLFileImage extends ZLLoadableImage implements SavableUriSource {
	public static final String SCHEME = "imagefile";

	public final ZLFile File;
	private final int myOffset;
	private final int myLength;

	public ZLFileImage(ZLFile file, int offset, int length) {
		File = file;
		myOffset = offset;
		myLength = length;
	}

	/**
	 * Null when the path names no existing file.
	 */
	public static ZLFileImage byUrlPath(String urlPath) {
		if (urlPath == null) {
			return null;
		}
		// The limit -1 keeps empty fields, so field positions stay fixed even when some are blank.
		final String[] parts = urlPath.split("\0", -1);
		final ZLFile file = ZLFile.createFileByPath(parts[0]);
		// Checking existence may open the archive for an entry path.
		if (file == null || parts[0].isEmpty() || !file.exists()) {
			return null;
		}
		// Fields 3 and 4 are offset and length. With fields "image/png", "", "100" and "200" after
		// the path, the offset is 100 and the length is 200. Missing or non-numeric fields give 0.
		return new ZLFileImage(file, parts.length > 3 ? parseInt(parts[3]) : 0, parts.length > 4 ? parseInt(parts[4]) : 0);
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public String getURI() {
		// Only the path is included; offset and length are not part of the URI.
		return SCHEME + "://" + File.getPath();
	}

	/**
	 * The URI naming the file: scheme, archive path and entry name, separated by ':'.
	 */
	public String getURIForname() {
		return getURI();
	}

	@Override
	protected boolean check() {
		return File.exists();
	}

	public InputStream inputStream() throws IOException {
		final InputStream stream = File.getInputStream();
		if (myOffset > 0) {
			long skipped = 0;
			// skip may move fewer bytes than asked, so it loops. A skip of 0 or less stops early,
			// leaving the stream short of the offset.
			while (skipped < myOffset) {
				final long n = stream.skip(myOffset - skipped);
				if (n <= 0) {
					break;
				}
				skipped += n;
			}
		}
		return stream;
	}

	@Override
	public boolean saveToFile(String path) {
		try {
			final InputStream in = inputStream();
			final OutputStream out = new FileOutputStream(path);
			try {
				final byte[] buffer = new byte[8192];
				int total = 0;
				// Copies until the input ends or length bytes are written, clipping the last
				// buffer. With length 10000, it writes 8192 bytes and then 1808. A length of 0 or
				// less copies the rest of the stream.
				for (int n; (n = in.read(buffer)) > 0 && (myLength <= 0 || total < myLength); total += n) {
					out.write(buffer, 0, myLength > 0 ? Math.min(n, myLength - total) : n);
				}
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
