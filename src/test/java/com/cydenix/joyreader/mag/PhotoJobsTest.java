/*
 * Tests the photo book reader from end to end under Robolectric. photoBook writes a book folder
 * into the app's files directory, made of XML descriptions and blank PNGs. open gives that folder
 * to ReaderEnter as the shelf would and builds whichever activity it asked to start. The tests
 * then send raw touch events and clicks to the reader and read back its "current/total" page
 * label. The flow value written into top_category.xml decides which swipe direction counts as
 * forward. The index links are given in index-image pixels, so the touches are scaled to the size
 * of the laid-out view.
 */
package com.cydenix.joyreader.mag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cydenix.jmbookstore.R;

import com.cydenix.jmbookstore.bean.LocalFileBean;
import com.cydenix.jmbookstore.object.ReaderEnter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The photo book reader's jobs, opened by ReaderEnter for a top_category.xml + data.xml folder. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {

	/**
	 * Writes the text as UTF-8 and creates any missing parent folders first, so a path such as
	 * books/name/data.xml works in a fresh files directory.
	 */
	static void write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/**
	 * Writes a blank bitmap of the given size as a PNG. Unlike write, it does not create parent
	 * folders, so the folder must already exist; photoBook writes data.xml before any image for
	 * this reason.
	 */
	static void png(File f, int w, int h) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Three pages; one 400 x 400 index image with links to p3.png, to page 2 and to a web page. */
	static File photoBook(String name, String flow) throws IOException {
		// Each test passes its own name, so two books never share a folder.
		File p = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books/" + name);
		write(new File(p, "data.xml"), "<book><files><file>p1.png</file><file>p2.png</file><file>p3.png</file></files></book>");
		// The three link rectangles are stacked down the left half of the index image. Rows 0-100
		// point to an image file, rows 100-200 to a page number and rows 200-300 to a web address.
		// The right half and everything below row 300 lead nowhere.
		write(new File(p, "top_category.xml"), "<category><flow>" + flow + "</flow><index><file>toc.png</file><map1>"
				+ "<link left=\"0\" top=\"0\" width=\"200\" height=\"100\" url=\"p3.png\"/>"
				+ "<link left=\"0\" top=\"100\" width=\"200\" height=\"100\" url=\"2\"/>"
				+ "<link left=\"0\" top=\"200\" width=\"200\" height=\"100\" url=\"http://shop.example/\"/>"
				+ "</map1></index></category>");
		// The pages are named p1 to p3 to match the file list in data.xml.
		for (int i = 1; i <= 3; i++) {
			png(new File(p, "p" + i + ".png"), 300, 400);
		}
		png(new File(p, "toc.png"), 400, 400);
		return p;
	}

	/** Opens the folder through the app's reader choice (ReaderEnter), as a book file on the device. */
	static book_reader_photo open(File p) {
		// ReaderEnter is called from a plain activity. Robolectric records the intent it starts
		// instead of launching it, so the test builds the reader activity from that recorded
		// intent.
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		ReaderEnter.GoToReader(shelf, new LocalFileBean(p));
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		book_reader_photo reader = Robolectric.buildActivity(book_reader_photo.class, intent).setup().get();
		// Runs any work the reader posted to the main thread during setup, so the page label is
		// settled before a test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return reader;
	}

	/**
	 * The down and up events share one timestamp, so a swipe has no duration; only the change in x
	 * tells one swipe from another.
	 */
	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * Sends a down and then an up at different x values and the same y, with no move events in
	 * between.
	 */
	static void swipe(book_reader_photo reader, float fromX, float toX) {
		touch(reader.imageSwitcher, MotionEvent.ACTION_DOWN, fromX, 200);
		touch(reader.imageSwitcher, MotionEvent.ACTION_UP, toX, 200);
	}

	/**
	 * The label has the form "current/total", for example "2/3".
	 */
	static String page(book_reader_photo reader) {
		return reader.pageTxt.getText().toString();
	}

	/**
	 * With flow "right", a swipe from x 300 to x 50 moves forward and the reverse swipe moves
	 * back. Both ends hold: going back on page 1 stays at 1/3, and going forward on page 3 stays
	 * at 3/3.
	 */
	@Test
	public void pagesTurnBySwipeWithinTheBook() throws Exception {
		book_reader_photo reader = open(photoBook("turn", "right"));
		assertEquals("1/3", page(reader));
		swipe(reader, 50, 300);
		assertEquals("1/3", page(reader));
		swipe(reader, 300, 50);
		swipe(reader, 300, 50);
		assertEquals("3/3", page(reader));
		swipe(reader, 300, 50);
		assertEquals("3/3", page(reader));
		swipe(reader, 50, 300);
		assertEquals("2/3", page(reader));
	}

	@Test
	public void leftFlowTurnsTheOtherWay() throws Exception {
		// With flow "left" the directions swap, so a swipe from x 50 to x 300 on page 1 goes
		// forward to 2/3.
		book_reader_photo reader = open(photoBook("flow", "left"));
		swipe(reader, 50, 300);
		assertEquals("2/3", page(reader));
	}

	@Test
	public void indexLinksOpenTheirPageOrWebAddress() throws Exception {
		// Laying out the 400-pixel index image in a 200 x 200 box halves it, so every link
		// rectangle shrinks by two. The page-3 link then covers view y 0-50, the page-2 link y
		// 50-100 and the web link y 100-150.
		book_reader_photo reader = open(photoBook("index", "right"));
		reader.indexBtn.performClick();
		assertEquals(View.VISIBLE, reader.indexView.getVisibility());
		View toc = reader.indexList.getChildAt(0);
		// Robolectric performs no real layout, so the index child is given its bounds by hand; the
		// touch scaling depends on this width.
		toc.layout(0, 0, 200, 200);

		// the index image is shown at half size: image pixel (50, 20) is at (25, 10)
		touch(toc, MotionEvent.ACTION_UP, 25, 10);
		// Only ACTION_UP is sent. A hit on the image link jumps to the page that shows p3.png and
		// also closes the index.
		assertEquals("3/3", page(reader));
		assertEquals(View.GONE, reader.indexView.getVisibility());

		reader.indexBtn.performClick();
		// View y 70 is image y 140, inside the second rectangle, whose url "2" is taken as a page
		// number.
		touch(toc, MotionEvent.ACTION_UP, 25, 70);
		assertEquals("2/3", page(reader));

		reader.indexBtn.performClick();
		// View y 120 is image y 240, inside the web link, so the reader starts an activity for the
		// address and the page does not change.
		touch(toc, MotionEvent.ACTION_UP, 25, 120);
		assertEquals("http://shop.example/", shadowOf(reader).getNextStartedActivity().getDataString());
		// outside every link nothing happens; back closes the index, then the book
		touch(toc, MotionEvent.ACTION_UP, 150, 150);
		// The point (150, 150) is image (300, 300). There x is past the 200-wide links and y is
		// just below the last link, so the page stays where the page-2 link left it.
		assertEquals("2/3", page(reader));
		// The index is still open after the web link, so the first back only hides it and the
		// second back finishes the activity.
		reader.backBtn.performClick();
		assertEquals(View.GONE, reader.indexView.getVisibility());
		reader.backBtn.performClick();
		assertEquals(true, reader.isFinishing());
	}
}
