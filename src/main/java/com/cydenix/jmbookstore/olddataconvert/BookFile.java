/*
 * Moves a logged-in user's downloaded books, magazines and comics from the old per-user folders
 * into the new download layout, and records them in the download database. processOldDataToNewData
 * passes copies of three item lists through processData. processData finds each item's old folder
 * by an MD5 hash of getOrgId(), user name and type, and sets the item's download records from the
 * files found there. It then renames the folder to the records' path. The keepRoot field is shared
 * by all three passes, so any folder left behind stops the old root from being deleted.
 */
package com.cydenix.jmbookstore.olddataconvert;

import android.text.TextUtils;

import com.ralvazo.downloader.bean.DownloadBookBean;
import com.ralvazo.downloader.service.DownloadTask;
import com.cydenix.jmbookstore.Info.Encrypt;
import com.cydenix.jmbookstore.bean.DownloadBean;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.DataConverInterface;
import com.cydenix.jmbookstore.model.HHCBookModel;
import com.cydenix.jmbookstore.model.HHCComicChildModel;
import com.cydenix.jmbookstore.model.HHCMagazineChildModel;
import com.cydenix.jmbookstore.model.MemberModel;

import java.io.File;
import java.util.ArrayList;

import org.codehaus.plexus.util.FileUtils;

public class BookFile extends DataConverInterface{
	private boolean keepRoot = false;

	/**
	 * Returns false, so the manager runs this converter only in processAfterGetData, after the
	 * item lists have been loaded.
	 */
	@Override
	public boolean processBeforeGetData() {
		return false;
	}

	@Override
	public void processOldDataToNewData() {
		//原本资料转新增的资料，如果使用者有更动信息请修改此处，
		/*
		 * 开始处理资料，会分別处理三种类型
		 * 书籍\杂志\漫画
		 */
		String userName = MemberModel.getInstance().getMember().getUserName();
		if(isEmpty(userName))
			return;//无使用者，无须处理
		processData(new ArrayList<BookInterface>(HHCBookModel.getInstance().getAllList())	,userName,"BOOK");
		processData(new ArrayList<BookInterface>(HHCMagazineChildModel.getInstance().getAllList())	,userName,"MAGAZINE");
		processData(new ArrayList<BookInterface>(HHCComicChildModel.getInstance().getAllList())	,userName,"COMIC");
		// The old root folder is kept when a book folder could not be moved out of it.
		if(!keepRoot)
			deleteFile(getBookRootFilePath());
	}
	private void processData(ArrayList<BookInterface> bookList,String userName,String type) {
		if(!new File(getBookRootFilePath()).exists())
			return;//没有资料夹直接不处理
		String soundPath = "";
		for (BookInterface book : bookList) {
			// The hash input joins id, user name and type with no separator; for example
			// getOrgId() 12, user a and type BOOK hash the string 12aBOOK.
			String userPath = getBookFilePath()+ "/" + Encrypt.getMD5(book.getOrgId() + userName + type);
			File usereFolder = new File(userPath);
			if(!usereFolder.exists()) {
				deleteFile(userPath);
				continue;//文件夹不存在直接下一轮处理
			}
			File[] fileArray = usereFolder.listFiles();
			ArrayList<String> errorFilesMD5List = new ArrayList<String>();
			ArrayList<String> errorFiles = new ArrayList<String>();
			
			for (File file : fileArray) {
				// Empty regular files count as failed downloads; their base names are compared
				// below with MD5 hashes of the patch names.
				if(!file.isDirectory() && file.length() == 0l){
					errorFilesMD5List.add(FileUtils.basename(file.getAbsolutePath()));
				}
			}
			DownloadBookBean downloadBook = book.getDownloadBookBean();
			String[] fileList = downloadBook.getPatchArray();
			for (String patch : fileList) {
				if(errorFilesMD5List.contains(Encrypt.getMD5(patch))){
					errorFiles.add(patch);
				}
			}
			//储存资料库
			ArrayList<DownloadBean> downlaodList = DownloadTask.DownloadBookBeanToDownlaodBean(downloadBook,downloadBook.getZipPath(),downloadBook.getResPath(),downloadBook.getFilePath());
			for (DownloadBean download : downlaodList) {
				// Keeps the last record's path without its .dpa/.zip suffix; it becomes both this
				// book's move target and, after the loop, the sound folder's parent.
				soundPath = download.getFile_path().replace(".dpa", "").replace(".zip", "");
				// Records whose getUrlType() is not 1, or whose url matched an empty file, get
				// status 10; all the rest get 4.
				if(download.getUrlType() != 1){
					download.setStatus(10);
				}else if(errorFiles.contains(download.getUrl())){
					download.setStatus(10);
				}else{
					download.setStatus(4);
				}
				download.update();
			}
			
			moveFile(soundPath,userPath);
			// renameTo shows failure only by leaving the old folder in place, so checking that the
			// folder still exists is the test.
			if(usereFolder.exists())
				keepRoot = true;
			
		}
		
		try {
			if(!TextUtils.isEmpty(soundPath))
				moveFile(new File(new File(soundPath).getParentFile(), "comic_sound").toString(),getSoundPath());//处理配音资料
		} catch (Exception e) {
			// 配音资料搬移失败时忽略
		}
	}
	private void moveFile(String fileNewPath,String filePropertyPath){
		// The target path comes first and the source second; an empty target leaves the source
		// untouched.
		if(TextUtils.isEmpty(fileNewPath)) return;
		File propertyFile = new File(filePropertyPath);
		File newFile =new File(fileNewPath);
		propertyFile.renameTo(newFile);
	}
}
