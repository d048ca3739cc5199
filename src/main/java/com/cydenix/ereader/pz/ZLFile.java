/*
 * Represents either a plain path or an entry inside a zip archive, using the form "archive:entry".
 * All reads of entries go through a freshly opened zip4j ZipFile, which is given the password from
 * FBReaderIntents.extraOpts when encrypted. Identity is the full path string.
 */
package com.cydenix.ereader.pz;

import com.cydenix.ereader.libs.FBReaderIntents;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A file on disk, or an entry of a zip archive written "archive path:entry name". Archives are
 * opened with the book's zip_password when they are encrypted.
 */
public class ZLFile implements Serializable {
	private final String myPath;
	private final String myArchivePath;
	private final String myEntryName;

	private ZLFile(String path, String archivePath, String entryName) {
		myPath = path;
		myArchivePath = archivePath;
		myEntryName = entryName;
	}

	public static ZLFile createFileByPath(String path) {
		if (path == null) {
			return null;
		}
		// Tries each ':' from the left and takes the first prefix that is an existing regular file
		// as the archive. "/books/b.epub:OEBPS/c.html" gives archive "/books/b.epub" and entry
		// "OEBPS/c.html". A colon at index 0 is never tried, and a path with no such prefix is
		// treated as a plain file.
		for (int index = path.indexOf(':'); index > 0; index = path.indexOf(':', index + 1)) {
			if (new File(path.substring(0, index)).isFile()) {
				return new ZLFile(path, path.substring(0, index), path.substring(index + 1));
			}
		}
		return new ZLFile(path, null, null);
	}

	public String getPath() {
		return myPath;
	}

	public String getShortName() {
		final String name = myEntryName != null ? myEntryName : myPath;
		// Takes the text after the last '/', or the whole name if there is none.
		return name.substring(name.lastIndexOf('/') + 1);
	}

	public String getExtension() {
		final String name = getShortName();
		final int index = name.lastIndexOf('.');
		// The extension is lower-cased: "Cover.JPG" gives "jpg". A name without a dot gives "".
		return index >= 0 ? name.substring(index + 1).toLowerCase() : "";
	}

	/**
	 * The entry's name within its archive, or null for a file on disk.
	 */
	public String getEntryName() {
		return myEntryName;
	}

	public ZLFile getPhysicalFile() {
		// For an entry this returns a new ZLFile for the archive on disk; otherwise the same
		// object.
		return myArchivePath != null ? new ZLFile(myArchivePath, null, null) : this;
	}

	public boolean isArchive() {
		final String extension = getExtension();
		// Only files on disk with a zip or epub extension count, so an entry is never treated as
		// an archive.
		return myArchivePath == null && ("zip".equals(extension) || "epub".equals(extension));
	}

	public boolean exists() {
		if (myArchivePath == null) {
			return new File(myPath).exists();
		}
		try {
			// An entry exists only if its archive opens and a matching header, exact or
			// case-insensitive, is found.
			return header(openArchive()) != null;
		} catch (ZipException e) {
			return false;
		}
	}

	public List<ZLFile> children() {
		final ArrayList<ZLFile> children = new ArrayList<ZLFile>();
		if (isArchive()) {
			try {
				for (Object h : openArchive().getFileHeaders()) {
					final FileHeader header = (FileHeader) h;
					// Directories are skipped, and each child path is built in the same
					// "archive:entry" form that createFileByPath parses.
					if (!header.isDirectory()) {
						children.add(new ZLFile(myPath + ":" + header.getFileName(), myPath, header.getFileName()));
					}
				}
			} catch (ZipException e) {
			}
		}
		return children;
	}

	private ZipFile openArchive() throws ZipException {
		final ZipFile zipFile = new ZipFile(myArchivePath != null ? myArchivePath : myPath);
		if (zipFile.isEncrypted()) {
			final String password = FBReaderIntents.extraOpts != null ? FBReaderIntents.extraOpts.get("zip_password") : null;
			// Without a supplied password, an empty one is set.
			zipFile.setPassword(password != null ? password : "");
		}
		return zipFile;
	}

	private FileHeader header(ZipFile zipFile) throws ZipException {
		// The exact name is tried first, then a case-insensitive scan, so "images/Cover.png" also
		// finds "Images/cover.png".
		FileHeader header = zipFile.getFileHeader(myEntryName);
		if (header == null) {
			for (Object h : zipFile.getFileHeaders()) {
				if (((FileHeader) h).getFileName().equalsIgnoreCase(myEntryName)) {
					return (FileHeader) h;
				}
			}
		}
		return header;
	}

	/**
	 * An archive entry is read whole at once: the archive checks an entry's data only once it is
	 * read to its end.
	 */
	public InputStream getInputStream() throws IOException {
		if (myArchivePath == null) {
			return new FileInputStream(myPath);
		}
		try {
			final ZipFile zipFile = openArchive();
			final FileHeader header = header(zipFile);
			if (header == null) {
				// The exception carries the full "archive:entry" path.
				throw new FileNotFoundException(myPath);
			}
			final ZipInputStream stream = zipFile.getInputStream(header);
			try {
				final ByteArrayOutputStream data = new ByteArrayOutputStream();
				final byte[] buffer = new byte[8192];
				for (int n; (n = stream.read(buffer)) > 0; ) {
					data.write(buffer, 0, n);
				}
				return new ByteArrayInputStream(data.toByteArray());
			} finally {
				stream.close();
			}
		} catch (ZipException e) {
			// Zip errors are rethrown as IOException so callers handle a single exception type.
			throw new IOException(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		// Equality uses the path string only, so the same file written with different paths counts
		// as different.
		return o instanceof ZLFile && myPath.equals(((ZLFile) o).myPath);
	}

	@Override
	public int hashCode() {
		return myPath.hashCode();
	}

	@Override
	public String toString() {
		return myPath;
	}
}
