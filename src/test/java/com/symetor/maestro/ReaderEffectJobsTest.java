/*
 * Exercises annotations, drawn notes, action and effect files, and page holders in the maestro
 * reader. ReaderBook is built from page-list text and page names, takes extra files through
 * write(), opens HorizontalViewPageActivity with open(), and reads the files the reader saves with
 * read(). Annotations and notes are added through the BookSetting singleton, then checked again
 * after close() and a fresh open(). Background work is waited for by polling with
 * ReaderBook.sleepAndIdle, and tearDown closes whatever book a test left open.
 */
package com.symetor.maestro;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.symetor.maestro.bean.BookPageEffectBean;
import com.symetor.maestro.bean.BookPageHolderBean;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.OpenBook;
import com.symetor.maestro.effectviews.CanvasView;
import com.symetor.maestro.interfaces.PMTAsyncTaskInterface;
import com.symetor.maestro.model.BookPageDataModel;
import com.symetor.maestro.model.BookPageHolderModel;
import com.symetor.maestro.pages.HorizontalViewPageActivity;
import com.symetor.maestro.widgets.HorizontalViewPager;
import com.symetor.maestro.widgets.NotesView;
import com.symetor.maestro.widgets.PMTAysncTask;
import com.symetor.maestro.widgets.PageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import standin.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Annotations, notes and page effects from action_v2.txt. */
@RunWith(RobolectricTestRunner.class)
public class ReaderEffectJobsTest {
	/**
	 * One line per page, each naming the picture followed by two numbers; the tests' pages are
	 * P1.jpg to P3.jpg.
	 */
	static final String THREE = "P1.jpg:60:80\nP2.jpg:60:80\nP3.jpg:60:80\n";
	/**
	 * Kept in a field so tearDown can close it even when an assertion fails partway through.
	 */
	ReaderBook book;
	HorizontalViewPageActivity reader;

	@After
	public void tearDown() {
		if (book != null)
			book.close();
	}

	/**
	 * The first PageView in the window's view tree; the annotation, note and textbox tests read
	 * P1's views from it.
	 */
	private PageView page() {
		return ReaderBook.find(reader.getWindow().getDecorView(), PageView.class).get(0);
	}

	@Test
	public void textAnnotationIsSavedAndShownAgain() throws Exception {
		book = new ReaderBook(THREE, "P1.jpg", "P2.jpg", "P3.jpg");
		reader = book.open();
		BookSetting.getInstance().addAnnotation(reader, "P1.jpg", "hello", "text", 20, 30);
		ReaderBook.idle();
		// The saved line starts with page, kind and text separated by |, and the page shows one
		// marker. After close and reopen the marker appears again, so it was read back from the
		// file.
		assertTrue(book.read("student_annotation.txt").startsWith("P1.jpg|text|hello|"));
		assertEquals(1, page().getMarkerLayout().getChildCount());
		book.close();
		reader = book.open();
		assertEquals(1, page().getMarkerLayout().getChildCount());
	}

	@Test
	public void aVideoAnnotationHandsItsFileToAPlayerItMayRead() throws Exception {
		book = new ReaderBook(THREE, "P1.jpg", "P2.jpg", "P3.jpg").write("clip.mp4", "video");
		reader = book.open();
		BookSetting.getInstance().addAnnotation(reader, "P1.jpg", "clip.mp4", "video", 20, 30);
		ReaderBook.idle();
		page().getMarkerLayout().getChildAt(0).performClick();
		android.content.Intent play = shadowOf(reader).getNextStartedActivity();
		// The player receives a content URI rather than a file path, with read permission granted,
		// and its path still ends in the book folder and file name.
		assertEquals("content", play.getData().getScheme());
		assertTrue(play.getData().getPath().endsWith("/book1/clip.mp4"));
		assertTrue((play.getFlags() & android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void textAnnotationIsSavedUnderACommaLocale() throws Exception {
		Locale before = Locale.getDefault();
		// The German locale writes decimals with a comma; the saved line must still start with the
		// same fields. The locale is restored in finally so later tests keep theirs.
		Locale.setDefault(Locale.GERMANY);
		try {
			book = new ReaderBook(THREE, "P1.jpg", "P2.jpg", "P3.jpg");
			reader = book.open();
			BookSetting.getInstance().addAnnotation(reader, "P1.jpg", "hallo", "text", 20, 30);
			ReaderBook.idle();
			assertTrue(book.read("student_annotation.txt").startsWith("P1.jpg|text|hallo|"));
			assertEquals(1, page().getMarkerLayout().getChildCount());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void pageHoldersNoLongerInTheBookAreRemoved() throws Exception {
		book = new ReaderBook(THREE, "P1.jpg", "P2.jpg", "P3.jpg");
		reader = book.open();
		BookPageHolderModel holders = BookPageHolderModel.getInstance();
		holders.save(new BookPageHolderBean("book1", "P1.jpg", "h1"));
		holders.save(new BookPageHolderBean("book1", "P2.jpg", "h2"));
		holders.save(new BookPageHolderBean("book1", "P3.jpg", "old"));
		// Three holders are saved for book1, then every holder whose value is not h1 or h2 is
		// removed, leaving two.
		holders.deletePageHolderNotInTable("book1", new String[] { "h1", "h2" });
		assertEquals(2, holders.getBookPageHolderByBookId("book1").size());
	}

	@Test
	public void aSaveCancelledBeforeItsWorkStartsDoesNoWork() throws Exception {
		final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
		PMTAysncTask save = new PMTAysncTask(new PMTAsyncTaskInterface() {
			public void onAysncStart() {
			}

			public void onAysncProcess() {
				ran.add("encoded");
			}

			public void onAysncFinish() {
			}

			public void onAysncError() {
			}

			public void onAysncCancel() {
			}

			public android.widget.ProgressBar getProgressBar() {
				return null;
			}
		});
		save.execute();
		// cancel(true) straight after execute; after 600 ms of sleeping and idling, the work step
		// must still not have run.
		save.cancel(true);
		ReaderBook.sleepAndIdle(600);
		assertFalse(ran.contains("encoded"));
	}

	@Test
	public void drawnNoteIsSavedAndShownAgain() throws Exception {
		book = new ReaderBook(THREE, "P1.jpg", "P2.jpg", "P3.jpg");
		reader = book.open();
		BookSetting.getInstance().EnableNotes(reader);
		ReaderBook.idle();
		assertTrue(page().IsEnableDrawNotes());
		NotesView notes = ReaderBook.find(page(), NotesView.class).get(0);
		CanvasView canvas = ReaderBook.find(notes, CanvasView.class).get(0);
		long t = SystemClock.uptimeMillis();
		// A down, move and up from 5,5 to 30,30 draw one stroke. onSave writes P1.jpg.note.png
		// into the book folder, possibly later, so the loop waits up to 50 rounds of 50 ms for a
		// non-empty file.
		canvas.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		canvas.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 25, 25, 0));
		canvas.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 30, 30, 0));
		canvas.onSave();
		File note = new File(book.folder, "P1.jpg.note.png");
		for (int i = 0; i < 50 && note.length() == 0; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(note.length() > 0);
		book.close();
		reader = book.open();
		BookSetting.getInstance().EnableNotes(reader);
		ReaderBook.idle();
		// After reopening, the canvas is looked up again, since the old view belonged to the
		// closed reader.
		canvas = ReaderBook.find(ReaderBook.find(page(), NotesView.class).get(0), CanvasView.class).get(0);
		// The saved note is the canvas's background again (the default graphics describe what is drawn).
		assertTrue(shadowOf(canvas.getBitmap()).getDescription().contains("Bitmap at"));
	}

	@Test
	public void actionFileRulesAndAMalformedLine() throws Exception {
		// Lines may end in \r\n or \n. Each line's |-separated fields are stored rejoined with
		// #&~, and a line without | is still kept as a row named after the whole line.
		book = new ReaderBook(THREE, "P1.jpg", "P2.jpg", "P3.jpg")
				.write("action_v2.txt", "P1.jpg|page|P3.jpg|0,0,1,0,5,5,20,20\r\nP2.jpg|textbox|1**hi|0,0,1,0,5,5,40,20\nbroken\n");
		reader = book.open();
		List<BookPageEffectBean> rows = BookPageDataModel.getInstance().getBookPagesById("book1");
		assertEquals(3, rows.size());
		assertEquals("P1.jpg", rows.get(0).getName());
		assertEquals("P1.jpg#&~page#&~P3.jpg#&~0,0,1,0,5,5,20,20", rows.get(0).getData());
		assertEquals("broken", rows.get(2).getName());
		// Rows can also be fetched per page, and P2.jpg has exactly one.
		assertEquals(1, BookPageDataModel.getInstance().getBookPagesByPageName("book1", "P2.jpg").size());
	}

	@Test
	public void anEffectLineWithAValueThatIsNoNumberKeepsTheOtherLines() throws Exception {
		// The second line holds x where the other line has a number; data_effect2.txt still ends
		// up with two lines.
		book = new ReaderBook(THREE, "P1.jpg", "P2.jpg", "P3.jpg")
				.write("data_effect.txt", "P1.jpg|1|0|2|1|0|5|5|20|20\nP2.jpg|1|0|x|1|0|5|5|20|20\n");
		reader = book.open();
		assertEquals(2, book.read("data_effect2.txt").split("\n").length);
	}

	@Test
	public void textBoxAnswerIsSaved() throws Exception {
		book = new ReaderBook(THREE, "P1.jpg", "P2.jpg", "P3.jpg")
				.write("action_v2.txt", "P1.jpg|textbox|1**hi|0,0,1,0,5,5,40,20\n");
		reader = book.open();
		// The textbox line adds an EditText to P1, and its text is in textvalues.plist by the time
		// close returns.
		EditText box = ReaderBook.find(page(), EditText.class).get(0);
		box.setText("my answer");
		book.close();
		assertTrue(book.read("textvalues.plist").contains("my answer"));
	}

	/**
	 * True once the page's holder reports picture as its background; false while no holder is set
	 * or it shows another picture.
	 */
	private static boolean holderApplied(String page, String picture) {
		BookPageHolderBean holder = BookSetting.getInstance().getPageHolder(page);
		return holder != null && picture.equals(holder.getBackground());
	}

	@Test
	public void aPageHolderFromTheServerReplacesItsPage() throws Exception {
		StoreServer.start();
		// The server's page holder "maestro-p2": the page's new picture and an effect on it.
		File served = new File(StoreServer.dataDir(), "pageholders/maestro-p2");
		served.mkdirs();
		// A 60 by 80 RGB JPEG written with ImageIO becomes the holder's picture H2.jpg, which
		// data.txt lists.
		ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg", new File(served, "H2.jpg"));
		Files.write(new File(served, "data.txt").toPath(), "H2.jpg\n".getBytes());
		Files.write(new File(served, "action_v2.txt").toPath(), "P2.jpg|web|news.html|0,0,1,0,5,5,20,20\n".getBytes());
		Files.write(new File(served, "news.html").toPath(), "<p>news</p>".getBytes());
		// The book's own P2.jpg is missing: only the page holder can show page 2.
		book = new ReaderBook(THREE, "P1.jpg", "P3.jpg").write("pageholder.txt", "P2.jpg|maestro-p2\n")
				.write("action_v2.txt", "P2.jpg|page|P1.jpg|0,0,1,0,5,5,10,10\n");
		// Holders land in a pageholder folder beside the book folder, and the builder passes that
		// path to the reader.
		File holders = new File(book.folder.getParentFile(), "pageholder");
		reader = book.open(new OpenBook.Builder().PageHolderPath(holders.getPath()));
		// Polls up to 250 rounds of 20 ms until the fetched holder is applied to P2.jpg.
		for (int i = 0; i < 250 && !holderApplied("P2.jpg", "H2.jpg"); i++)
			ReaderBook.sleepAndIdle(20);
		assertTrue(new File(holders, "maestro-p2/H2.jpg").exists());
		// Moving to item 1, the second page, makes its views load; the holder's own action_v2.txt
		// places a WebView loading news.html from the fetched folder.
		ReaderBook.find(reader.getWindow().getDecorView(), HorizontalViewPager.class).get(0).setCurrentItem(1, false);
		ReaderBook.idle();
		WebView news = null;
		for (int i = 0; i < 250 && news == null; i++) {
			ReaderBook.sleepAndIdle(20);
			for (WebView web : ReaderBook.find(reader.getWindow().getDecorView(), WebView.class))
				if (("file://" + holders + "/maestro-p2/news.html").equals(shadowOf(web).getLastLoadedUrl()))
					news = web;
		}
		assertTrue(news != null);
		// The WebView's grandparent is page 2's PageView, whose background must finish preparing
		// even though the book has no P2.jpg of its own.
		PageView page2 = (PageView) news.getParent().getParent();
		for (int i = 0; i < 250 && !page2.getBgPrepared(); i++)
			ReaderBook.sleepAndIdle(20);
		assertTrue(page2.getBgPrepared());
	}
}
