/*
 * Null-tolerant access to a book's cover, whose getter is otherwise package-private to pf.
 */
package com.cydenix.ereader.pf;

import com.cydenix.ereader.cbr.ZLImage;

public final class BookUtil {
	private BookUtil() {
	}

	/**
	 * The cover image named by the book's package document, or null.
	 */
	public static ZLImage getCover(Book book) {
		return book != null ? book.getCover() : null;
	}
}
