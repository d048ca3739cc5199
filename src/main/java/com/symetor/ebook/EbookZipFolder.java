/*
 * Writes files and folders into one zip archive and recurses through directories. Each source path
 * gets entry names relative to its own parent directory, so /data/books/b1 holding a.txt becomes
 * the entry b1/a.txt.
 */
package com.symetor.ebook;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class EbookZipFolder {
	
	public EbookZipFolder()
	{
		
	}
	public static void zipFolder(String[] srcPaths, String zipfilePath) throws Exception {

		// create an ZipOutputStream to zip the data to
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipfilePath));
		for (int i = 0; i < srcPaths.length; i++) {
			File srcFile = new File(srcPaths[i]);
			zipFiles(srcFile.getParent() + File.separator, srcFile.getName(), zos);
		}
		zos.finish();
		zos.close();
	}

	private static void zipFiles(String parentPath, String srcPath, ZipOutputStream zos)
			throws Exception {
		File srcFile = null;
		Log.v("XZip", "ZipFiles(String, String, ZipOutputStream)");

		if (zos == null) {
			return;
		}

		srcFile = new File(parentPath + srcPath);
		// Regular files are copied in 4096-byte chunks under an entry named by their relative
		// path.
		if (srcFile.isFile()) {
			ZipEntry zn = new ZipEntry(srcPath);
			FileInputStream in = new FileInputStream(srcFile);
			zos.putNextEntry(zn);

			byte[] buf = new byte[4096];
			int len = 0;
			while ((len = in.read(buf)) != -1) {
				zos.write(buf, 0, len);
			}
			zos.closeEntry();
		} else {

			String fileList[] = srcFile.list();
			// An empty directory gets an entry that ends in the separator, so the directory still
			// appears in the archive.
			if (fileList.length <= 0) {
				ZipEntry zn = new ZipEntry(srcPath + File.separator);
				zos.putNextEntry(zn);
				zos.closeEntry();
			}

			for (int i = 0; i < fileList.length; i++) {
				// Children whose names end in .jpg or .png are left out, and the match is
				// case-sensitive. A top-level source path is never filtered this way.
				if(!fileList[i].endsWith(".jpg"))
				{
					if(!fileList[i].endsWith(".png"))
					{
						zipFiles(parentPath, srcPath + File.separator + fileList[i], zos);
					}
				}
				
			}
		}
	}
}
