/*
 * Immutable page request for bookmarks: the short constructor asks for visible bookmarks from page
 * 0, and next() keeps book, visibility and limit while moving one page on.
 */
package com.cydenix.ereader.pf;

/**
 * One page of a book's bookmarks (of all books when the book is null): Limit of them from
 * Page * Limit on.
 */
public final class BookmarkQuery {
	public final Book Book;
	public final boolean Visible;
	public final int Limit;
	public final int Page;

	public BookmarkQuery(Book book, int limit) {
		this(book, true, limit, 0);
	}

	public BookmarkQuery(Book book, boolean visible, int limit, int page) {
		Book = book;
		Visible = visible;
		Limit = limit;
		Page = page;
	}

	public BookmarkQuery next() {
		return new BookmarkQuery(Book, Visible, Limit, Page + 1);
	}
}
