/*
 * Sends book and bookmark calls to SQLiteBooksDatabase and picks the instance again on every call.
 * bindToService only stores the context and runs the callback at once; unbind clears the context.
 * After unbind, calls use whichever database was opened last.
 */
package com.cydenix.ereader.libs;

import android.content.Context;

import com.cydenix.ereader.pf.Book;
import com.cydenix.ereader.pf.BooksDatabase;
import com.cydenix.ereader.pf.Bookmark;
import com.cydenix.ereader.pz.ZLFile;

/**
 * The reader's view of its book database. Bound to a context it uses that context's database;
 * unbound, the database already opened, or none (then it finds no books and stores nothing).
 */
public class BookCollectionShadow {
	private Context myContext;

	/**
	 * Always returns true. onBindAction runs synchronously on the caller's thread before the
	 * method returns.
	 */
	public synchronized boolean bindToService(Context context, Runnable onBindAction) {
		myContext = context;
		if (onBindAction != null) {
			onBindAction.run();
		}
		return true;
	}

	public synchronized void unbind() {
		myContext = null;
	}

	private synchronized BooksDatabase database() {
		// Instance(context) may open or reopen the database. Instance() never opens one and may
		// return null.
		return myContext != null ? SQLiteBooksDatabase.Instance(myContext) : SQLiteBooksDatabase.Instance();
	}

	public Book getBookByFile(ZLFile file) {
		final BooksDatabase database = database();
		// A null file gives null without touching the database.
		return database != null && file != null ? database.loadBookByFile(file) : null;
	}

	public Book getBookById(long id) {
		final BooksDatabase database = database();
		return database != null ? database.loadBook(id) : null;
	}

	public void saveBookmark(Bookmark bookmark) {
		final BooksDatabase database = database();
		if (database != null) {
			database.saveBookmark(bookmark);
		}
	}

	public void deleteBookmark(Bookmark bookmark) {
		final BooksDatabase database = database();
		if (database != null) {
			database.deleteBookmark(bookmark);
		}
	}
}
