/*
 * Stand-in for the old Dropbox SDK's com.dropbox.client2.DropboxAPI (not served). The account's files are kept
 * in a local folder: the system property "standin.dropbox.dir", else <java.io.tmpdir>/standin-dropbox; a
 * Dropbox path "/a/b" is the file a/b there. Calls need a linked session, as the real API does.
 */
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropboxAPI<SESS_T extends AndroidAuthSession> {
	private final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	/** One file or folder; contents is filled for a folder listed with list=true. */
	public static class Entry {
		public long bytes;
		public String path;
		public boolean isDir;
		public List<Entry> contents;

		public String fileName() {
			return path.substring(path.lastIndexOf('/') + 1);
		}
	}

	/**
	 * Has only upload(); the SDK's upload request can also be stopped with abort().
	 */
	public class UploadRequest {
		private final String path;
		private final InputStream in;
		private final long length;
		private final ProgressListener listener;

		UploadRequest(String path, InputStream in, long length, ProgressListener listener) {
			this.path = path;
			this.in = in;
			this.length = length;
			this.listener = listener;
		}

		/** Writes the stream to a temporary file beside the target, then replaces the target with it. */
		public Entry upload() throws DropboxException {
			File target = file(path);
			target.getParentFile().mkdirs();
			File part = new File(target.getPath() + ".part");
			try {
				try (OutputStream out = new FileOutputStream(part)) {
					copy(in, out, length, listener);
				} finally {
					in.close();
				}
				Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				part.delete();
				throw new DropboxException(e);
			}
			return entry(target, false);
		}
	}

	public UploadRequest putFileOverwriteRequest(String path, InputStream is, long length, ProgressListener listener) throws DropboxException {
		file(path);
		return new UploadRequest(path, is, length, listener);
	}

	/** fileLimit above 0 caps the entries of a listed folder; hash and rev are not kept by the stand-in. */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		File f = file(path);
		if (!f.exists())
			throw new DropboxException("404 not found: " + path);
		Entry entry = entry(f, list);
		if (entry.contents != null && fileLimit > 0 && entry.contents.size() > fileLimit)
			throw new DropboxException("406 too many entries: " + path);
		return entry;
	}

	/**
	 * Returns nothing, whereas the SDK's getFile returns a DropboxFileInfo about the downloaded
	 * file.
	 */
	public void getFile(String path, String rev, OutputStream os, ProgressListener listener) throws DropboxException {
		File f = file(path);
		if (!f.isFile())
			throw new DropboxException("404 not found: " + path);
		try (InputStream in = Files.newInputStream(f.toPath())) {
			copy(in, os, f.length(), listener);
			os.flush();
		} catch (IOException e) {
			throw new DropboxException(e);
		}
	}

	private File file(String path) throws DropboxException {
		if (!session.isLinked())
			throw new DropboxException("401 not linked");
		File root = new File(System.getProperty("standin.dropbox.dir", new File(System.getProperty("java.io.tmpdir"), "standin-dropbox").getPath()));
		root.mkdirs();
		return new File(root, path.startsWith("/") ? path.substring(1) : path);
	}

	private Entry entry(File f, boolean list) throws DropboxException {
		Entry e = new Entry();
		File root = file("/");
		String rel = root.toURI().relativize(f.toURI()).getPath();
		e.path = "/" + (rel.endsWith("/") ? rel.substring(0, rel.length() - 1) : rel);
		e.isDir = f.isDirectory();
		e.bytes = e.isDir ? 0 : f.length();
		if (e.isDir && list) {
			e.contents = new ArrayList<>();
			File[] children = f.listFiles();
			Arrays.sort(children);
			for (File c : children)
				if (!c.getName().endsWith(".part"))
					e.contents.add(entry(c, false));
		}
		return e;
	}

	private static void copy(InputStream in, OutputStream out, long total, ProgressListener listener) throws IOException {
		byte[] buf = new byte[64 * 1024];
		long done = 0, last = System.currentTimeMillis();
		for (int n; (n = in.read(buf)) != -1; ) {
			out.write(buf, 0, n);
			done += n;
			if (listener != null && System.currentTimeMillis() - last >= listener.progressInterval()) {
				last = System.currentTimeMillis();
				listener.onProgress(done, total);
			}
		}
		if (listener != null)
			listener.onProgress(done, total);
	}
}
