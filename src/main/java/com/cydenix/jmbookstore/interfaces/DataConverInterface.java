/*
 * Path and file helpers for subclasses that convert stored data. Login and shelf files sit under a
 * fixed .cache directory in the app's data folder, while book files sit under a folder on external
 * storage named APP_NAME. Subclasses implement processBeforeGetData and processOldDataToNewData,
 * and can use LoadStringFromFile, isEmpty and deleteFile to read inputs and remove old files.
 */
package com.cydenix.jmbookstore.interfaces;

import android.os.Environment;
import android.text.TextUtils;

import com.cydenix.jmbookstore.object.Load;

import java.io.File;

public abstract class DataConverInterface {
	final public static String APP_NAME = "dpa.hhc";
	/**
	 * An absolute path written out in full, not derived from a Context, so every getter below
	 * builds on this fixed location.
	 */
	final public static String DATA_PATH = "/data/data/com.cydenix.jmbookstore/.cache";
	
	public String getAutoLoginDDp(){
		return DATA_PATH+"/autologin.ddp";
	}
	
	public String getLoginEmailDDp(){
		return DATA_PATH+"/email.ddp";
	}
	
	public String getLoginPasswordDDp(){
		return DATA_PATH+"/user.ddp";
	}
	
	public String getxLoginDDp(){
		return DATA_PATH+"/xlogin.ddp";
	}
	
	public String getMagShelf(){
		return DATA_PATH+"/mag_custom_id";
	}
	
	public String getComicShelf(){
		return DATA_PATH+"/comic_custom_id";
	}
	
	public String getEBookShelf(){
		return DATA_PATH+"/book_custom_id";
	}
	
	public String getBookRootFilePath(){
		// If external storage is /sdcard, this yields /sdcard/dpa.hhc, book files go to
		// /sdcard/dpa.hhc/.data, and sounds go to /sdcard/dpa.hhc/.data/comic_sound.
		return Environment.getExternalStorageDirectory()+File.separator+DataConverInterface.APP_NAME;
	}
	
	public String getBookFilePath(){
		return getBookRootFilePath()+"/.data";
	}
	
	public String getSoundPath(){
		return getBookFilePath()+"/comic_sound";
	}
	
	public String LoadStringFromFile(String path){
		return Load.readTextFromFile(path);
	}
	
	public abstract boolean processBeforeGetData();
	public abstract void processOldDataToNewData();
	
	/**
	 * Returns true as soon as any input is null or empty; with no arguments it returns false.
	 */
	public boolean isEmpty(String ...inputs){
		for(String input:inputs){
			if(TextUtils.isEmpty(input)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Each path is removed recursively, so a directory path deletes its whole tree.
	 */
	public void deleteFile(String ...paths){
		for(String path  :paths){
			deleteRecursive(new File(path));
		}
	}
	
	/**
	 * Package-private; children go first because File.delete() does not remove a non-empty
	 * directory.
	 */
	void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            deleteRecursive(child);

	    fileOrDirectory.delete();
	}
}
