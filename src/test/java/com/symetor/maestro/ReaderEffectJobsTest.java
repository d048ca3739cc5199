package com.symetor.maestro;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.symetor.maestro.bean.BookPageEffectBean;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.effectviews.CanvasView;
import com.symetor.maestro.model.BookPageDataModel;
import com.symetor.maestro.pages.HorizontalViewPageActivity;
import com.symetor.maestro.widgets.NotesView;
import com.symetor.maestro.widgets.PageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: annotations, notes and page effects from action_v2.txt. */
@RunWith(RobolectricTestRunner.class)
public class ReaderEffectJobsTest {
	static final String THREE = "P1.jpg:60:80\nP2.jpg:60:80\nP3.jpg:60:80\n";
	ReaderBook book;
	HorizontalViewPageActivity reader;

	@After
	public void tearDown() {
		if (book != null)
			book.close();
	}

	private PageView page() {
		return ReaderBook.find(reader.getWindow().getDecorView(), PageView.class).get(0);
	}

	@Test
	public void textAnnotationIsSavedAndShownAgain() throws Exception {
		book = new ReaderBook(THREE, "P1.jpg", "P2.jpg", "P3.jpg");
		reader = book.open();
		BookSetting.getInstance().addAnnotation(reader, "P1.jpg", "hello", "text", 20, 30);
		ReaderBook.idle();
		assertTrue(book.read("student_annotation.txt").startsWith("P1.jpg|text|hello|"));
		assertEquals(1, page().getMarkerLayout().getChildCount());
		book.close();
		reader = book.open();
		assertEquals(1, page().getMarkerLayout().getChildCount());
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
		canvas = ReaderBook.find(ReaderBook.find(page(), NotesView.class).get(0), CanvasView.class).get(0);
		// The saved note is the canvas's background again (the default graphics describe what is drawn).
		assertTrue(shadowOf(canvas.getBitmap()).getDescription().contains("Bitmap at"));
	}

	@Test
	public void actionFileRulesAndAMalformedLine() throws Exception {
		book = new ReaderBook(THREE, "P1.jpg", "P2.jpg", "P3.jpg")
				.write("action_v2.txt", "P1.jpg|page|P3.jpg|0,0,1,0,5,5,20,20\r\nP2.jpg|textbox|1**hi|0,0,1,0,5,5,40,20\nbroken\n");
		reader = book.open();
		List<BookPageEffectBean> rows = BookPageDataModel.getInstance().getBookPagesById("book1");
		assertEquals(3, rows.size());
		assertEquals("P1.jpg", rows.get(0).getName());
		assertEquals("P1.jpg#&~page#&~P3.jpg#&~0,0,1,0,5,5,20,20", rows.get(0).getData());
		assertEquals("broken", rows.get(2).getName());
		assertEquals(1, BookPageDataModel.getInstance().getBookPagesByPageName("book1", "P2.jpg").size());
	}

	@Test
	public void textBoxAnswerIsSaved() throws Exception {
		book = new ReaderBook(THREE, "P1.jpg", "P2.jpg", "P3.jpg")
				.write("action_v2.txt", "P1.jpg|textbox|1**hi|0,0,1,0,5,5,40,20\n");
		reader = book.open();
		EditText box = ReaderBook.find(page(), EditText.class).get(0);
		box.setText("my answer");
		book.close();
		assertTrue(book.read("textvalues.plist").contains("my answer"));
	}
}
