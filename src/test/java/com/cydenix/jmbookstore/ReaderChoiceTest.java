/*
 * Each open() builds a book folder under the app's files dir, saves a magazine bean and a
 * DownloadBean with status 10 pointing at it, calls ReaderEnter.GoToReader and returns the started
 * activity, or null when none starts. The single test walks through folder layouts one after
 * another. Each open() pops its own started intent, while the toast, the alert dialog and
 * FBReaderIntents.extraOpts keep only the latest value. So every check reads the result of the
 * call just made.
 */
package com.cydenix.jmbookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.cydenix.ereader.libs.FBReaderIntents;
import com.cydenix.jmbookstore.bean.DownloadBean;
import com.cydenix.jmbookstore.bean.JoyMagazineChlidBean;
import com.cydenix.jmbookstore.object.ReaderEnter;
import com.cydenix.joyreader.comic.comic_reader;
import com.cydenix.joyreader.mag.book_reader_photo;
import com.cydenix.joyreader.reader.HtmlReader;
import com.symetor.ebook.book_reader_ebook;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.pages.BookSplashVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * ReaderEnter.GoToReader picks the reader by the files of the book's folder (the book path without ".zip"),
 * first match first.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderChoiceTest {
	/**
	 * Host activity that GoToReader starts readers from; rebuilt before each test.
	 */
	Activity shelf;
	/**
	 * Root under which every test book folder is created.
	 */
	File books;

	@Before
	public void setUp() {
		shelf = Robolectric.buildActivity(Activity.class).setup().get();
		books = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books");
	}

	/** Makes the folder (names ending in "/" are folders) and opens it as a downloaded book; the screen started. */
	Intent open(String folder, String... files) throws Exception {
		File path = new File(books, folder);
		// A name ending in ".epub" becomes a single file holding "PK epub", the bytes the copy is
		// later compared with, rather than a folder.
		if (folder.endsWith(".epub")) {
			books.mkdirs();
			Files.write(path.toPath(), "PK epub".getBytes());
		}
		for (String name : files) {
			File f = new File(path, name);
			f.getParentFile().mkdirs();
			// A trailing "/" makes a folder, anything else a one-byte file; parents are made first
			// for nested names such as "OEBPS/a.xhtml".
			if (name.endsWith("/")) f.mkdirs();
			else Files.write(f.toPath(), "x".getBytes());
		}
		JoyMagazineChlidBean book = new JoyMagazineChlidBean();
		// The pucode carries the folder name, so each open() saves a separate book.
		book.setPucode("CHOICE_" + folder);
		book.setMagazine_name(folder);
		book.setPassword("secret");
		book.save();
		DownloadBean row = new DownloadBean();
		row.setMyId(book.getBookId());
		row.setUniqueId(book.getBookId());
		// An .epub path is stored as is; a folder gets ".zip" appended, which GoToReader strips
		// again, e.g. books/comic is stored as books/comic.zip.
		row.setFile_path(folder.endsWith(".epub") ? path.getPath() : path + ".zip");
		row.setStatus(10);
		row.save();
		ReaderEnter.GoToReader(shelf, book);
		// Idling lets posted starts, toasts and dialogs happen before the result is read.
		ShadowLooper.idleMainLooper();
		// getNextStartedActivity removes the intent it returns, so each call sees only the
		// activity its own open() started.
		return shadowOf(shelf).getNextStartedActivity();
	}

	String path(String folder) {
		return new File(books, folder).getPath();
	}

	@Test
	public void eachFolderKindOpensItsReader() throws Exception {
		Intent ebook = open("ebook", "list.txt", "setting.plist", "index.html");
		assertEquals(book_reader_ebook.class.getName(), ebook.getComponent().getClassName());
		assertEquals(path("ebook"), ebook.getStringExtra("path"));
		assertEquals("ebook", ebook.getStringExtra("bookType"));

		Intent epubFolder = open("epubfolder", "META-INF/", "OEBPS/a.xhtml");
		assertEquals(book_reader_ebook.class.getName(), epubFolder.getComponent().getClassName());
		assertEquals("epub", epubFolder.getStringExtra("bookType"));

		// An EPUB with its container goes to the EPUB reader, with the zip and its password; the reader's
		// licence key is no valid key, so it stays closed.
		assertNull(open("epub", "META-INF/container.xml", "mimetype"));
		assertEquals(path("epub") + ".zip", FBReaderIntents.extraOpts.get("target_file"));
		assertEquals("secret", FBReaderIntents.extraOpts.get("zip_password"));

		// A downloaded .epub (repacked after its unzip) is read from a copy.
		assertNull(open("novel.epub"));
		// The .epub is copied to cache/book.epub under the files dir, and the reader is pointed at
		// that copy.
		File copy = new File(shelf.getFilesDir(), "cache/book.epub");
		assertEquals(copy.getPath(), FBReaderIntents.extraOpts.get("target_file"));
		assertEquals("PK epub", new String(Files.readAllBytes(copy.toPath())));

		Intent photo = open("photo", "top_category.xml", "data.xml", "p1.jpg");
		assertEquals(book_reader_photo.class.getName(), photo.getComponent().getClassName());
		assertEquals(path("photo"), photo.getStringExtra("file_path"));

		// The earlier "ebook" folder also held index.html but matched the ebook reader first; here
		// index.html alone leads to HtmlReader.
		Intent html = open("page.html", "index.html");
		assertEquals(HtmlReader.class.getName(), html.getComponent().getClassName());
		assertEquals(path("page.html"), html.getStringExtra("path"));

		Intent comic = open("comic", "data.txt", "encrypt.txt", "1.jpg");
		assertEquals(comic_reader.class.getName(), comic.getComponent().getClassName());
		assertEquals(path("comic"), comic.getStringExtra("path"));
		Intent effects = open("effects", "data_effect.txt", "animation/a.png", "data.txt");
		assertEquals(comic_reader.class.getName(), effects.getComponent().getClassName());

		// A PDF named after the folder, beside it, is found instead of a reader; only a toast
		// "pdf" shows.
		Files.write(new File(books, "printed.pdf").toPath(), "%PDF".getBytes());
		assertNull(open("printed", "data.txt"));
		assertEquals("pdf", ShadowToast.getTextOfLatestToast());

		Intent maestro = open("maestro", "data.txt", "P0001.jpg");
		assertEquals(BookSplashVideoActivity.class.getName(), maestro.getComponent().getClassName());
		// The Maestro reader gets its path through the BookSetting singleton, not an intent extra.
		assertEquals(path("maestro"), BookSetting.getInstance().getBookPath());

		// With no folder on disk nothing starts, and a dialog with dialog_no_file appears.
		assertNull(open("missing"));
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(shelf.getString(R.string.dialog_no_file), shadowOf(none).getMessage().toString());
	}
}
