/*
 * Rebuilds a book from its downloaded pieces and unpacks it. Parts with url type 0 are appended in
 * list order into one archive at the file path. Every archive is then opened with zip4j and its
 * entries are extracted into a folder, and epub archives are finally repacked from that folder.
 * onProcess drives the whole flow: it writes size and page progress into DownloadModel, sends
 * throttled callbacks to the ZipInterface, and checks getIsStop so that a stop ends the loops
 * early. The private helpers guard entry paths, delete trees, rename files and build the repacked
 * archive.
 */
package com.cydenix.jmbookstore.zip;

import android.util.Log;

import com.ralvazo.downloader.model.DownloadModel;
import com.cydenix.jmbookstore.bean.DownloadBean;
import com.cydenix.jmbookstore.interfaces.ZipInterface;
import com.cydenix.jmbookstore.interfaces.ZipTaskInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class PMTZipDecompression extends ZipTaskInterface {

	/**
	 * When true, the part copying is skipped and the archives already on disk are extracted as
	 * they are.
	 */
	boolean isRestore = false;
	private ZipFile zipFile;

	public PMTZipDecompression(String bookId, ZipInterface mCallback, boolean isRestore) {
		super(bookId, mCallback);
		this.isRestore = isRestore;
	}


	@Override
	public void onProcess() throws Exception {
		// Each bean of the book is one downloaded piece; the page counters are reset to zero
		// before any work so progress starts fresh.
		List<DownloadBean> mList = DownloadModel.getInstance().getBeanById(getBookId());
		DownloadModel.getInstance().updateZipCurrentPageById(getBookId(), 0);
		DownloadModel.getInstance().updateZipTotalPageById(getBookId(), 0);

		String[] urlList = new String[mList.size()];
		String[] uniqueList = new String[mList.size()];
        LinkedHashMap<String,String> combinZipPathMap = new LinkedHashMap<String,String>();

		// allZipSourceSize sums the sizes of the type-0 parts present on disk and is the total
		// passed to ZipInit.
		int allZipSourceSize = 0;
		// currentSizePatch counts bytes copied across all parts, while totalSizePatch is reset for
		// each part and stored as that part's current size.
		long currentSizePatch = 0;
		long totalSizePatch = 0;

		for (int i = 0; i < mList.size(); i++) {
			if (getIsStop())
				break;
			urlList[i] = mList.get(i).getUrl();
			uniqueList[i] = mList.get(i).getUniqueId();
			File temp = new File(mList.get(i).getSaved_path());
			int urlType = mList.get(i).getUrlType();
			if (temp.exists() && urlType == 0) {
				allZipSourceSize += (int) temp.length();
				DownloadModel.getInstance().updateZipCurrentSizeByUniqueId(uniqueList[i], 0);
				DownloadModel.getInstance().updateZipTotalSizeByUniqueId(uniqueList[i], temp.length());
			}
		}
		// Reassigned for each bean whose status is not 10, so the extraction below uses the
		// password of the last such bean for every archive.
		String password = "";
		FileOutputStream fop = null;
		for (int i = 0; i < mList.size(); i++) {
			if (getIsStop())
				break;

			// Beans whose status is 10 are passed over here, and their size counters are left
			// untouched.
			if (DownloadModel.getInstance().getStatusByUniqueId(uniqueList[i]) != 10) {
				totalSizePatch = 0;
				DownloadModel.getInstance().updateZipCurrentSizeByUniqueId(uniqueList[i], totalSizePatch);
				FileInputStream fis = null;
				try {
					String file_path = mList.get(i).getFile_path();
					password = mList.get(i).getPassword();
					String target = mList.get(i).getSaved_path();
					Log.d("debug_pmt", "unzip combin source::" + target+",,filePath::"+file_path);
					int urlType = mList.get(i).getUrlType();
					File f = new File(target);
					if (f.exists() && urlType == 0) {
						if (isRestore) {
							continue;
						}
						// The output is opened once, at the file path of the first part copied,
						// and later parts append to the same stream, so all type-0 parts end up as
						// one archive.
						if (fop == null)
							fop = new FileOutputStream(file_path);
						fis = new FileInputStream(target);

						byte data[] = new byte[50 * 1024];// 50K buffer
						int count;
						while ((count = fis.read(data)) != -1) {
							if (getIsStop()) {
								break;
							}
							fop.write(data, 0, count);
							currentSizePatch += count;
							totalSizePatch += count;
							DownloadModel.getInstance().updateZipCurrentSizeByUniqueId(uniqueList[i], totalSizePatch);
							// ZipInit fires at most once a second; e.g. with parts of 300 KB and
							// 200 KB it reports the bytes copied so far out of 500 KB.
							if (System.currentTimeMillis() - getUpDateUiTime() > 1000) {
								setUpDateUiTime(System.currentTimeMillis());
								getZipCallBack().ZipInit(getBookId(), (int) (currentSizePatch), (int) (allZipSourceSize));
							}
						}
						// the source part is removed once it has been appended to the combined file
						if (count == -1)
							f.delete();

					}
				} catch (Exception e) {
					Log.d("debug_pmt", "unzip combin source Exception::" + e);
					// The combined output is closed before rethrowing so the half-written file is
					// not left open, and the exception reaches the caller's onError.
					if (fop != null) {
						try {
							fop.close();
						} catch (Exception ignored) {
						}
					}
					throw e;
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (Exception e) {
						}
					}
				}
			}
		}

		if (fop != null) {
			try {
				fop.flush();
				fop.close();
			} catch (Exception e) {
			}
		}
		// Resetting the timestamp to 0 lets the first extraction update pass the one-second check
		// at once.
		setUpDateUiTime(0);
		for (int p = 0; p < mList.size(); p++) {
			Log.d("debug_pmt", "unzip sort::");
			DownloadBean temp = mList.get(p);
			String zipFilePath = "";
			String extractFolder = "";
			int urlType = mList.get(p).getUrlType();
			// Type 0 reads the combined file and other types read the saved file directly; e.g. a
			// file path of /books/b1.epub gives the extract folder /books/b1, while types other
			// than 0 and 1 extract into the file path itself.
			if (urlType == 0) {
				zipFilePath = temp.getFile_path();
				extractFolder = temp.getFile_path().replace(".zip", "").replace(".dpa", "").replace(".epub", "");
			} else if (urlType == 1) {
				zipFilePath = temp.getSaved_path();
				extractFolder = temp.getFile_path().replace(".zip", "").replace(".dpa", "").replace(".epub", "");
			} else {
				zipFilePath = temp.getSaved_path();
				extractFolder = temp.getFile_path();
			}

            // Keys are archive paths, so parts that share one combined file collapse into a single
            // entry and are extracted once, in first-seen order.
            combinZipPathMap.put(zipFilePath,extractFolder);

		}

		int progress = 0;
		// The first pass only counts entries over all archives to get the total page count; an
		// archive that fails to open is logged and left out of the total.
		for (String key : combinZipPathMap.keySet()) {
			try {
				ZipFile zipFile = new ZipFile(key);
				if (zipFile.isEncrypted()) {
					zipFile.setPassword(password);
				}
				List fileHeaders = zipFile.getFileHeaders();
				progress += fileHeaders.size();
				DownloadModel.getInstance().updateZipCurrentPageById(getBookId(), 0);
				DownloadModel.getInstance().updateZipTotalPageById(getBookId(), progress);

			} catch (Exception e) {
				Log.d("debug_pmt", "unzip patch cal zipFilePath Exception::" + e);
			}
		}

		int currentProcess = 0;
		for (String key : combinZipPathMap.keySet()) {
			Log.d("debug_pmt", "unzip patch strat zipFilePath::");
			if (getIsStop())
				break;
			try {
                String extractFolder =combinZipPathMap.get(key);
                String zipFilePath= key;

				// The archive is opened under its .zip name, while the map key keeps the .epub
				// path that the repack step writes to.
				if (zipFilePath.endsWith("epub")) {
					zipFilePath = renameFile(zipFilePath, "epub", "zip");
				}

					ZipFile zipFile = new ZipFile(zipFilePath);
					if (zipFile.isEncrypted()) {
						zipFile.setPassword(password);
					}
					List fileHeaders = zipFile.getFileHeaders();
					for (Object fileHeader : fileHeaders) {
						if (getIsStop())
							break;
						// Counted before the skip checks so the counter keeps pace with the total
						// even for skipped entries.
						currentProcess += 1;
						FileHeader mHeader = (FileHeader) fileHeader;
						if (mHeader.getFileName().endsWith(":encryptable"))
							continue;
						// Entries whose resolved path falls outside the extract folder, such as
						// ../x, are not written.
						if (!isInsideFolder(extractFolder, mHeader.getFileName()))
							continue;
						DownloadModel.getInstance().updateZipCurrentPageById(getBookId(), currentProcess);
						zipFile.extractFile(mHeader, extractFolder);

						if (System.currentTimeMillis() - getUpDateUiTime() > 1000) {
							setUpDateUiTime(System.currentTimeMillis());
							getZipCallBack().ZipProcess(getBookId(), currentProcess, progress);
						}
					}
				// Sent after each archive regardless of the one-second throttle, so the final
				// count is always reported.
				getZipCallBack().ZipProcess(getBookId(), currentProcess, progress);
			} catch (Exception e) {
				Log.d("debug_pmt", "unzip patch strat zipFilePath Exception::" + e);
				throw e;
			}
		}

		String tempKey = "";
		for (String key : combinZipPathMap.keySet()) {
            String extractFolder =combinZipPathMap.get(key);
            String zipFilePath= key;

			// tempKey remembers only the last repacked folder, so it skips a folder that repeats
			// right after it.
			if (tempKey.equals(extractFolder))
				continue;
			// Only an epub is repacked. A .zip or .dpa folder holding an epub container stays with
			// its archive, as the reader opens it from both. Once repacking succeeds, the .zip copy
			// and the extracted folder are deleted.
			if (zipFilePath.endsWith(".epub")) {
				if (zip(extractFolder, zipFilePath, true) != null) {
					File file = new File(zipFilePath.replace(".epub", ".zip"));
					file.delete();
					deleteRecursive(new File(extractFolder));
				}
				tempKey = extractFolder;
			}
		}
	}

	/**
	 * Compares canonical paths; e.g. base /b/book with entry ../x resolves to /b/x and is
	 * rejected, and appending the separator keeps /b/bookX from passing as inside /b/book.
	 */
	private boolean isInsideFolder(String folder, String entryName) throws IOException {
		File base = new File(folder).getCanonicalFile();
		File dest = new File(base, entryName).getCanonicalFile();
		return dest.equals(base) || dest.getPath().startsWith(base.getPath() + File.separator);
	}

	/**
	 * Children are removed first because File.delete fails on a non-empty directory.
	 */
	private void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				deleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}

	/**
	 * Every ".epub" in the path is replaced, so /b/a.epub becomes /b/a.zip; the new path is
	 * returned whether or not renameTo succeeded, and a missing file returns its own absolute
	 * path.
	 */
	private String renameFile(String name, String oldType, String newType) {

        File oldFile = new File(name);

        if (oldFile.exists() && name.endsWith(oldType)) {

            String pathName = name;
            pathName = pathName.replace("." + oldType, "." + newType);

            File newFile = new File(pathName);

            oldFile.renameTo(newFile);

            oldFile = newFile;
        }

		return oldFile.getAbsolutePath();
	}

	/**
	 * Returns the written archive path, or null when zip4j throws, which tells onProcess not to
	 * delete the sources; with isEpub the folder's contents go in at the archive root because the
	 * root folder is excluded.
	 */
	private String zip(String _source, String _target, boolean isEpub) {
		File source = new File(_source);
		_target = buildDestinationZipFilePath(source, _target);
		ZipParameters parameters = new ZipParameters();
		parameters.setIncludeRootFolder(false);
		parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

		try {
			ZipFile zipFile = new ZipFile(_target);
			Log.d("debug_pmt", "zip isDirectory::" + source.isDirectory());
			if (source.isDirectory()) {
				if (isEpub) {
					zipFile.addFolder(source, parameters);
				} else {
					File[] files = source.listFiles();
					ArrayList<File> filesToAdd = new ArrayList<File>();
					Collections.addAll(filesToAdd, files);
					zipFile.addFiles(filesToAdd, parameters);
				}
			} else {
				zipFile.addFile(source, parameters);
			}
			Log.d("debug_pmt", "zip addFolder::");

			return _target;

		} catch (ZipException e) {
			Log.d("debug_pmt_catch", "3:: " + e.getMessage());
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * A target that ends in the separator is treated as a directory and gets a name: folder ch
	 * becomes ch.epub and file a.txt becomes a.epub.
	 */
	private String buildDestinationZipFilePath(File source, String _target) {
		createDestDirectoryIfNecessary(_target);
		if (_target.endsWith(File.separator)) {
			String fileName = source.getName();
			if (source.isDirectory()) {
				fileName = source.getName();
			} else {
				fileName = fileName.substring(0, fileName.lastIndexOf("."));
			}
			_target += fileName + ".epub";
		}
		return _target;
	}


	/**
	 * Creates the parent directory of the target, or the target itself when it ends in the
	 * separator.
	 */
	private void createDestDirectoryIfNecessary(String _target) {
		File lastFile;
		if (_target.endsWith(File.separator)) {
			lastFile = new File(_target);
		} else {
			lastFile = new File(_target.substring(0, _target.lastIndexOf(File.separator)));
		}
		if (!lastFile.exists()) {
			lastFile.mkdirs();
		}
	}

}
