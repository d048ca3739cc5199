package com.cydenix.ereader.libs;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * Event listener for EPUB reader activity.
 */
public interface EPUBReaderListener {
	/**
	 * Call when user try to close book.
	 */
	void closeBook(String bookId);
	/**
	 * Call when user try to download book.
	 */
	void tryDownloadBook(String bookId);
	/**
	 * Call when user try to share book.
	 */
	void tryShareBook(String bookId, String subject, String content);
	/**
	 * Call when user try to view book detail.
	 */
	void tryViewBookDetail(String bookId);
	/*
	 * Call when user try to view book comments.
	 */
	void tryViewBookComment(String bookId);
	/*
	 * Call when user try to open recommended book.
	 */
	void tryOpenRecommendPage(String bookId);
	/*
	 * Call when the reading progress of a book should be updated.
	 */
	void tryUpdateProgressOfBook(String bookId, HashMap<String,String> progress);
	
	/**
	 * Call when user try to read the whole book
	 * @param finishedBookId
	 */
	void tryReadTotalBook(String finishedBookId);
	/**
	 * Call when user try to continue the book progress
	 * @param finishedBookId
	 */
	void tryReadLastPage(String finishedBookId);
	
	
	/*
	 * Call when fonts need to be downloaded.
	 */
	void tryDownloadFont(ArrayList<String> fontPath, String name);
	
	/*
	 * Call when the EPUB file has been unzipped.
	 */
	void unzipEpubFinished(String path) ;
}
