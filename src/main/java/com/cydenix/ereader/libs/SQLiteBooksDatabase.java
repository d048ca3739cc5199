/*
 * Stores books and bookmarks in one SQLite file through a single shared instance.
 * Instance(context) opens the file on the application context and keeps it open. Callers without a
 * context use Instance(), which only returns what was opened before. Book rows are keyed by an id
 * the caller supplies; bookmark rows get an autoincrement id, which is written back into the
 * Bookmark on its first save.
 */
package com.cydenix.ereader.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydenix.ereader.pf.Book;
import com.cydenix.ereader.pf.BookmarkQuery;
import com.cydenix.ereader.pf.BooksDatabase;
import com.cydenix.ereader.pf.Bookmark;
import com.cydenix.ereader.pz.ZLFile;
import com.cydenix.ereader.pz.ZLTextFixedPosition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The books the reader opened (BookInfo) and their bookmarks, highlights and notes (Bookmarks),
 * in the application's SQLite database "ereader_books.db". Every value goes in as a parameter.
 */
public final class SQLiteBooksDatabase extends BooksDatabase {
	/**
	 * The one open database. When a different application context asks for it, the old one is
	 * closed and replaced.
	 */
	private static SQLiteBooksDatabase ourInstance;

	private final Context myContext;
	private final SQLiteDatabase myDatabase;

	/**
	 * Both bookmark queries share this column list. Its order fixes the cursor indices 0 to 21 in
	 * loadBookmarks and must match them.
	 */
	private static final String BOOKMARK_COLUMNS = "bookmark_id, book_id, book_title, model_id, paragraph, word, char, end_paragraph, "
			+ "end_word, end_character, bookmark_text, annotation_text, image_url, chapter_name, page, visible, style_id, file, "
			+ "location, creation_time, modification_time, access_time";

	private static final class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			// Version 1, so onCreate builds both tables only when the file does not yet exist.
			super(context, "ereader_books.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// book_id has no autoincrement; insertBookInfo's caller supplies the id.
			db.execSQL("CREATE TABLE BookInfo (book_id INTEGER PRIMARY KEY, file_path TEXT, encoding TEXT, language TEXT, title TEXT)");
			db.execSQL("CREATE TABLE Bookmarks (bookmark_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER NOT NULL, book_title TEXT, "
					+ "model_id TEXT, paragraph INTEGER, word INTEGER, char INTEGER, end_paragraph INTEGER, end_word INTEGER, "
					+ "end_character INTEGER, bookmark_text TEXT, annotation_text TEXT, image_url TEXT, chapter_name TEXT, page TEXT, "
					+ "visible INTEGER, style_id INTEGER, file TEXT, location TEXT, creation_time INTEGER, modification_time INTEGER, "
					+ "access_time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private SQLiteBooksDatabase(Context context) {
		myContext = context;
		// getWritableDatabase creates the file and its tables on first use. The handle stays open
		// for the life of the instance.
		myDatabase = new Helper(context).getWritableDatabase();
	}

	/**
	 * The database of the context's application, opened once.
	 */
	public static synchronized SQLiteBooksDatabase Instance(Context context) {
		// Keying on the application context lets every activity of one app share one instance. The
		// context is compared by identity, so the file is reopened only when that context changes.
		final Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (ourInstance == null || ourInstance.myContext != application) {
			if (ourInstance != null) {
				ourInstance.myDatabase.close();
			}
			ourInstance = new SQLiteBooksDatabase(application);
		}
		return ourInstance;
	}

	/**
	 * The database opened last, or null.
	 */
	public static synchronized SQLiteBooksDatabase Instance() {
		return ourInstance;
	}

	@Override
	public void insertBookInfo(ZLFile file, String encoding, String language, String title, int id) {
		// INSERT OR REPLACE on the primary key, so saving an existing id overwrites its row
		// instead of failing. A null file stores a null path.
		myDatabase.execSQL("INSERT OR REPLACE INTO BookInfo (book_id, file_path, encoding, language, title) VALUES (?, ?, ?, ?, ?)",
				new Object[] { id, file != null ? file.getPath() : null, encoding, language, title });
	}

	@Override
	public int getBookInfoCount() {
		final Cursor cursor = myDatabase.rawQuery("SELECT COUNT(*) FROM BookInfo", null);
		try {
			// COUNT(*) always yields one row; the 0 covers a cursor that has none.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Only value is bound; condition is joined into the SQL text as it stands, and the callers
	 * below pass fixed column tests. If several rows match, the first one returned is used; if
	 * none match, the result is null.
	 */
	private Book loadBook(String condition, String value) {
		final Cursor cursor = myDatabase.rawQuery("SELECT book_id, file_path, title, encoding, language FROM BookInfo WHERE " + condition, new String[] { value });
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			return new Book(cursor.getLong(0), ZLFile.createFileByPath(cursor.getString(1)), cursor.getString(2), cursor.getString(3), cursor.getString(4));
		} finally {
			cursor.close();
		}
	}

	@Override
	public Book loadBook(long id) {
		return loadBook("book_id = ?", String.valueOf(id));
	}

	@Override
	public Book loadBookByFile(ZLFile file) {
		return loadBook("file_path = ?", file.getPath());
	}

	private static Date date(Cursor cursor, int column) {
		// Times are stored as epoch milliseconds. A SQL NULL comes back as a null Date, the
		// reverse of time() in saveBookmark.
		return cursor.isNull(column) ? null : new Date(cursor.getLong(column));
	}

	@Override
	public List<Bookmark> loadBookmarks(BookmarkQuery query) {
		final ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
		// Bound arguments are strings, so they are cast to integers for LIMIT and OFFSET. Pages
		// count from 0: Page 2 with Limit 20 binds LIMIT 20 OFFSET 40, which gives rows 41 to 60
		// in bookmark_id order.
		final String limit = " ORDER BY bookmark_id LIMIT CAST(? AS INTEGER) OFFSET CAST(? AS INTEGER)";
		// With a book in the query, only that book's bookmarks are listed; otherwise bookmarks of
		// all books. Both forms filter on visible, which is stored as 1 or 0.
		final Cursor cursor = query.Book != null
				? myDatabase.rawQuery("SELECT " + BOOKMARK_COLUMNS + " FROM Bookmarks WHERE book_id = ? AND visible = ?" + limit,
						new String[] { String.valueOf(query.Book.getId()), query.Visible ? "1" : "0", String.valueOf(query.Limit), String.valueOf(query.Page * query.Limit) })
				: myDatabase.rawQuery("SELECT " + BOOKMARK_COLUMNS + " FROM Bookmarks WHERE visible = ?" + limit,
						new String[] { query.Visible ? "1" : "0", String.valueOf(query.Limit), String.valueOf(query.Page * query.Limit) });
		try {
			while (cursor.moveToNext()) {
				bookmarks.add(new Bookmark(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3),
						new ZLTextFixedPosition(cursor.getInt(4), cursor.getInt(5), cursor.getInt(6)),
						new ZLTextFixedPosition(cursor.getInt(7), cursor.getInt(8), cursor.getInt(9)),
						cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14),
						cursor.getInt(15) != 0, cursor.getInt(16), cursor.getString(17), cursor.getString(18),
						date(cursor, 19), date(cursor, 20), date(cursor, 21)));
			}
		} finally {
			cursor.close();
		}
		return bookmarks;
	}

	private static Long time(Date date) {
		return date != null ? date.getTime() : null;
	}

	@Override
	public long saveBookmark(Bookmark bookmark) {
		final ContentValues values = new ContentValues();
		values.put("book_id", bookmark.getBookId());
		values.put("book_title", bookmark.getBookTitle());
		values.put("model_id", bookmark.getModelId());
		values.put("paragraph", bookmark.getParagraphIndex());
		values.put("word", bookmark.getElementIndex());
		values.put("char", bookmark.getCharIndex());
		values.put("end_paragraph", bookmark.getEnd().getParagraphIndex());
		values.put("end_word", bookmark.getEnd().getElementIndex());
		values.put("end_character", bookmark.getEnd().getCharIndex());
		values.put("bookmark_text", bookmark.getText());
		values.put("annotation_text", bookmark.getAnnotationText());
		values.put("image_url", bookmark.getImageUrl());
		values.put("chapter_name", bookmark.getChapterName());
		values.put("page", bookmark.getPagePercentage());
		values.put("visible", bookmark.isVisible() ? 1 : 0);
		values.put("style_id", bookmark.getStyleId());
		values.put("file", bookmark.getFile());
		values.put("location", bookmark.getLocation());
		values.put("creation_time", time(bookmark.getDate(Bookmark.DateType.Creation)));
		values.put("modification_time", time(bookmark.getDate(Bookmark.DateType.Modification)));
		values.put("access_time", time(bookmark.getDate(Bookmark.DateType.Access)));
		// An id of -1 marks a bookmark that was never stored. insert returns the new row id, which
		// becomes the bookmark's id (or -1 if the insert failed). Any other id overwrites the row
		// with that id.
		if (bookmark.getId() == -1) {
			bookmark.setId(myDatabase.insert("Bookmarks", null, values));
		} else {
			myDatabase.update("Bookmarks", values, "bookmark_id = ?", new String[] { String.valueOf(bookmark.getId()) });
		}
		return bookmark.getId();
	}

	@Override
	public void deleteBookmark(Bookmark bookmark) {
		// A null or unsaved bookmark has no row, so nothing is deleted.
		if (bookmark != null && bookmark.getId() != -1) {
			myDatabase.delete("Bookmarks", "bookmark_id = ?", new String[] { String.valueOf(bookmark.getId()) });
		}
	}
}
