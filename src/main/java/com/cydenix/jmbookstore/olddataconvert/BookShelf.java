/*
 * Imports the three old shelf lists (e-books, comics, magazines) into BookStoreBean records, one
 * record per "&"-separated id, and deletes each list file once its ids are saved. E-book ids get a
 * "book" prefix; comic and magazine ids are stored as read.
 */
package com.cydenix.jmbookstore.olddataconvert;

import com.cydenix.jmbookstore.bean.BookStoreBean;
import com.cydenix.jmbookstore.interfaces.DataConverInterface;

import java.io.File;

import org.codehaus.plexus.util.FileUtils;

public class BookShelf extends DataConverInterface{

	@Override
	public boolean processBeforeGetData() {
		return true;
	}

	@Override
	public void processOldDataToNewData() {
		//原本资料转新增的资料，如果使用者有更动信息请修改此处，
		try {
			File bookShelfFile =new File(getEBookShelf());
			File comicShelfFile =new File(getComicShelf());
			File magShelfFile =new File(getMagShelf());
			if(bookShelfFile.exists()){
				String[] bookShelfId = FileUtils.fileRead(bookShelfFile.toString()).split("&");
				for (String id : bookShelfId) {
					BookStoreBean bookStore = new BookStoreBean();
					bookStore.setBook_id("book" + id);
					bookStore.save();
				}
				// The file is deleted only after every id is saved, so if saving throws, the list
				// stays for another pass.
				bookShelfFile.delete();
			}
			if(comicShelfFile.exists()){
				String[] bookShelfId = FileUtils.fileRead(comicShelfFile.toString()).split("&");
				for (String id : bookShelfId) {
					BookStoreBean bookStore = new BookStoreBean();
					bookStore.setBook_id(id);
					bookStore.save();
				}
				comicShelfFile.delete();
			}
			if(magShelfFile.exists()){
				String[] bookShelfId = FileUtils.fileRead(magShelfFile.toString()).split("&");
				for (String id : bookShelfId) {
					BookStoreBean bookStore = new BookStoreBean();
					bookStore.setBook_id(id);
					bookStore.save();
				}
				magShelfFile.delete();
			}
		} catch (Exception e) {
			// 读取失败时忽略
		}
	}
}
