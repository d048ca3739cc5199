/*
 * Puts a Book and a Bookmark into an Intent's extras as Serializable values and reads them back
 * with casts. extraOpts is a shared static map that gets no other handling here.
 */
package com.cydenix.ereader.libs;

import android.content.Intent;

import com.cydenix.ereader.pf.Book;
import com.cydenix.ereader.pf.Bookmark;

import java.util.HashMap;

/**
 * The reader's options of the book being opened, and the book and bookmark an intent carries.
 */
public final class FBReaderIntents {
	public static HashMap<String, String> extraOpts;

	private static final String BOOK_KEY = "fbreader.book";
	private static final String BOOKMARK_KEY = "fbreader.bookmark";

	private FBReaderIntents() {
	}

	public static void putBookExtra(Intent intent, Book book) {
		intent.putExtra(BOOK_KEY, book);
	}

	public static Book getBookExtra(Intent intent) {
		// Returns null when the intent carries no book. A Book's cover is transient, so the cover
		// does not travel with it.
		return (Book) intent.getSerializableExtra(BOOK_KEY);
	}

	public static void putBookmarkExtra(Intent intent, Bookmark bookmark) {
		// A null bookmark adds no extra, so getBookmarkExtra then returns null.
		if (bookmark != null) {
			intent.putExtra(BOOKMARK_KEY, bookmark);
		}
	}

	public static Bookmark getBookmarkExtra(Intent intent) {
		return (Bookmark) intent.getSerializableExtra(BOOKMARK_KEY);
	}
}
