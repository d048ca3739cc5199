/*
 * Wraps a file or folder already on the device as a book, so local archives appear in the same
 * grids as store books. The constructor snapshots the name, absolute path and last-modified time,
 * and the file name serves as both title and id. Store features are turned off: the file counts as
 * bought and always downloaded, and has no download data, preview, login or server type. Deleting
 * it removes the whole tree on disk before the shared delete runs.
 */
package com.cydenix.jmbookstore.bean;

import android.content.Context;

import com.ralvazo.downloader.bean.DownloadBookBean;
import com.loopj.android.http.RequestParams;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.font.FontAwesomeIcons;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.object.ReaderEnter;

import java.io.File;
import java.util.ArrayList;

public class LocalFileBean extends BookInterface {

	private String fileName,filePath,fileImage;
	private long filedate;
	private String password;
	public LocalFileBean(File file) {
		this.fileName = file.getName();
		this.filePath = file.getAbsolutePath();
		this.filedate = file.lastModified();
		// The cover is a font glyph reference built from the archive icon's key, not an image URL.
		this.fileImage = "font://" + FontAwesomeIcons.fa_file_archive_o.key();
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public long getFiledate() {
		return filedate;
	}
	public void setFiledate(long filedate) {
		this.filedate = filedate;
	}
	public String getFileImage() {
		return fileImage;
	}
	public void setFileImage(String fileImage) {
		this.fileImage = fileImage;
	}
	@Override
	public String getImage() {
		return getFileImage();
	}
	@Override
	public String getCaption() {
		return null;
	}
	@Override
	public String getAllUrl() {
		return null;
	}
	@Override
	public String[] getAllUrlArray() {
		return null;
	}
	
	@Override
	public String getBookTitle() {
		return getFileName();
	}
	@Override
	public String getBookImage() {
		return getFileImage();
	}
	@Override
	public String getBookTypeId() {
		return null;
	}
	@Override
	public String getBookType() {
		return null;
	}
	@Override
	public String getBookReleaseDate() {
		// Last-modified milliseconds as plain text, e.g. 1700000000000 becomes "1700000000000"
		// rather than a formatted date.
		return "" + filedate;
	}
	@Override
	public String getBookId() {
		// The bare name without its folder, used as both id and title.
		return getFileName();
	}
	@Override
	public String getBookDescription() {
		return null;
	}
	@Override
	public String getBookPath() {
		return getFilePath();
	}
	@Override
	public void setPurchased() {
		
	}
	@Override
	public boolean getBookIsBought() {
		return true;
	}
	@Override
	public boolean getBookIsDiscount() {
		return false;
	}
	@Override
	public ArrayList<String> getBookPreviewList() {
		return null;
	}
	
	@Override
	public void BookLongClick(Context context) {
		// A long press goes through the server's channel delete flow, the same one Joy channels
		// use.
		Values.getServerInfo().onJoyChannelDelete(context, this);
	}
	
	@Override
	public int getImagePaddingonGridView(Context context) {
		return DeviceInfo.getSize(context).getIphone4Size(18);
	}
	
	@Override
	public boolean canReDownload() {
		return false;
	}
	
	@Override
	public void deleteBook(Context context,boolean showMessgae) {
		// The files go first, then the shared delete. File.delete reports failure by return value,
		// so the shared delete still runs.
		DeleteRecursive(new File(filePath));
		super.deleteBook(context,showMessgae);
	}
	
	/**
	 * Depth-first: children are removed before their directory because File.delete only removes
	 * empty directories. A plain file goes straight to delete.
	 */
	private void DeleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()){
			File[] listAry = fileOrDirectory.listFiles();  
			// listFiles() returns null when the directory cannot be read
			if (listAry != null) {
				for(File file : listAry){  
					DeleteRecursive(file); 
				}
			}
		}
        fileOrDirectory.delete();
    }
	@Override
	public boolean canPreview() {
		return false;
	}
	@Override
	public boolean getShowInfoBtnInGradView() {
		return false;
	}
	@Override
	public DownloadBookBean getDownloadBookBean() {
		return null;
	}
	@Override
	public RequestParams getPreviewRequestParams() {
		return null;
	}
	/**
	 * A file on disk never needs downloading, which is also why getDownloadBookBean returns null.
	 */
	@Override
	public boolean isAlwaysDownloaded() {
		return true;
	}
	@Override
	public String getBookAuthor() {
		return null;
	}
	@Override
	public String getBookPublisher() {
		return null;
	}
	@Override
	public String getBookISBN() {
		return null;
	}
	@Override
	public String getBookSourceType() {
		return "LOCAL_";
	}
	
	@Override
	public void setPassword(String password) {
		this.password = password;
	}
	
	@Override
	public String getPassword() {
		return this.password;
	}
	@Override
	public boolean mustLogin() {
		return false;
	}
	@Override
	public Values.ServerType getServerType() {
		return null;
	}
	/**
	 * Goes straight to the reader and ignores isprotect.
	 */
	@Override
	public void ReadBookDialog(Context context, boolean isprotect) {
		ReaderEnter.GoToReader(context, this);
	}
	
	@Override
	public boolean showArchiveBtn() {
		return false;
	}
	@Override
	public void zip(Context context) {
		
	}
	@Override
	public boolean canArchive() {
		return false;
	}
	@Override
	public boolean isFolder() {
		return false;
	}
}
