/*
 * Streams the asset through ZipInputStream and writes each file entry under the destination using
 * an 8 KB buffer. Any IOException stops the unpacking and yields false, and files already written
 * stay.
 */
package com.symetor.maestro.data;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file of the app's assets into a folder.
 */
public class Decompress {

	/** Writes every entry of the asset zip under the folder; true when all went well. */
	public static boolean unzipFromAssets(Context context, String zipFile, String destination) {
		try {
			InputStream in = context.getAssets().open(zipFile);
			ZipInputStream zip = new ZipInputStream(in);
			try {
				File root = new File(destination).getCanonicalFile();
				byte[] buffer = new byte[8192];
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
					File out = new File(root, entry.getName()).getCanonicalFile();
					// Canonical paths resolve ".." parts, so an entry that would land outside the
					// folder, such as ../x, is skipped.
					if (!out.getPath().startsWith(root.getPath()))
						continue;
					if (entry.isDirectory()) {
						out.mkdirs();
						continue;
					}
					// Creates parent folders for files whose directory entry is missing or comes
					// later.
					out.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(out);
					try {
						for (int n; (n = zip.read(buffer)) > 0; )
							os.write(buffer, 0, n);
					} finally {
						os.close();
					}
				}
			} finally {
				zip.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
