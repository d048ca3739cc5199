/*
 * Storage contract for books and bookmarks, left to subclasses; bookmarks are read one
 * BookmarkQuery page at a time, and books are found by id or by their file.
 */
package com.cydenix.ereader.pf;

import com.cydenix.ereader.pz.ZLFile;

import java.util.List;

/**
 * The reader's books and their bookmarks.
 */
public abstract class BooksDatabase {
	public abstract List<Bookmark> loadBookmarks(BookmarkQuery query);

	/**
	 * Stores a new bookmark or updates a stored one; returns its id.
	 */
	public abstract long saveBookmark(Bookmark bookmark);

	public abstract void deleteBookmark(Bookmark bookmark);

	public abstract void insertBookInfo(ZLFile file, String encoding, String language, String title, int id);

	public abstract int getBookInfoCount();

	public abstract Book loadBook(long id);

	public abstract Book loadBookByFile(ZLFile file);
}
