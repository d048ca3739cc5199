/*
 * Checks that ReaderEnter turns a PDF book into page images and then opens the interactive reader,
 * with PdfRenderer and its Page replaced by Robolectric shadows. PdfEngine reads the whole file
 * when it is constructed and records one width/height pair per page dictionary. openPage builds a
 * real Page through its hidden constructor and gives that Page's shadow its size, which getWidth
 * and getHeight report; render draws nothing. The test writes a two-page file made by pdf(), runs
 * ReaderEnter, pumps the main looper until the splash activity starts, and then checks the files
 * and the reader's page list.
 */
package com.cydenix.jmbookstore.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.cydenix.jmbookstore.bean.LocalFileBean;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.pages.BookSplashVideoActivity;
import com.symetor.maestro.pages.HorizontalViewPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A PDF book (index.pdf, no data.txt): ReaderEnter renders its pages to P0001.jpg... with a data.txt
 * page list, then opens it in the interactive reader. The device's PDF engine is native, so here a
 * test engine reads the page boxes of the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PdfBookJobTest.PdfEngine.class, PdfBookJobTest.PdfEnginePage.class})
public class PdfBookJobTest {

	/** PdfRenderer on the test machine: one page per "/Type /Page" object, sized by its MediaBox. */
	@Implements(PdfRenderer.class)
	public static class PdfEngine {
		/**
		 * The renderer being shadowed; openPage passes it as the Page constructor's outer
		 * argument.
		 */
		@RealObject PdfRenderer real;
		/**
		 * Filled once in the constructor: entry i is page i's {width, height}, in file order.
		 */
		final List<int[]> sizes = new ArrayList<int[]>();

		@Implementation
		protected void __constructor__(ParcelFileDescriptor input) throws Exception {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			FileInputStream in = new FileInputStream(input.getFileDescriptor());
			byte[] b = new byte[4096];
			// Copies the whole descriptor into memory, stopping when read returns -1 at the end of
			// the stream.
			for (int n; (n = in.read(b)) > 0; ) {
				data.write(b, 0, n);
			}
			// ISO-8859-1 maps each byte to one char, so binary content decodes without loss.
			// "(?!s)" skips the "/Type /Pages" tree node, "[^>]*" keeps a match inside one
			// dictionary, and only MediaBoxes starting at "0 0" count. pdf(2) therefore gives two
			// entries of {200, 300}; a page with another origin is not counted at all.
			Matcher page = Pattern.compile("/Type\\s*/Page\\b(?!s)[^>]*/MediaBox\\s*\\[\\s*0\\s+0\\s+(\\d+)\\s+(\\d+)").matcher(data.toString("ISO-8859-1"));
			while (page.find()) {
				sizes.add(new int[] {Integer.parseInt(page.group(1)), Integer.parseInt(page.group(2))});
			}
		}

		@Implementation
		protected int getPageCount() {
			// The page count is simply the number of regex matches, so it can differ from the
			// file's /Count.
			return sizes.size();
		}

		@Implementation
		protected PdfRenderer.Page openPage(int index) throws Exception {
			// The constructor is only reachable through reflection. Robolectric sends the call to
			// PdfEnginePage.__constructor__, so no native setup runs.
			java.lang.reflect.Constructor<PdfRenderer.Page> c = PdfRenderer.Page.class.getDeclaredConstructor(PdfRenderer.class, int.class);
			c.setAccessible(true);
			// The size is attached straight after creation, before anything can ask for the width.
			// An index past the parsed pages throws IndexOutOfBoundsException from sizes.get.
			PdfRenderer.Page page = c.newInstance(real, index);
			((PdfEnginePage) Shadow.extract(page)).size = sizes.get(index);
			return page;
		}

		/**
		 * Nothing native was opened, so there is nothing to release.
		 */
		@Implementation
		protected void close() {
		}
	}

	@Implements(PdfRenderer.Page.class)
	public static class PdfEnginePage {
		/**
		 * Set only by PdfEngine.openPage; a Page made any other way would fail in getWidth on the
		 * null array.
		 */
		int[] size;

		@Implementation
		protected void __constructor__(PdfRenderer renderer, int index) {
		}

		@Implementation
		protected int getWidth() {
			return size[0];
		}

		@Implementation
		protected int getHeight() {
			return size[1];
		}

		/**
		 * Leaves the bitmap untouched, so the JPEGs that ReaderEnter writes are blank but still
		 * non-empty after compression.
		 */
		@Implementation
		protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
		}

		@Implementation
		protected void close() {
		}
	}

	// Builds the smallest PDF text that PdfEngine's pattern reads: catalog object 1, page tree 2,
	// and pages 3..pages+2, each 200 x 300, with no xref table. For example, pdf(2) lists Kids [3
	// 0 R 4 0 R].
	static String pdf(int pages) {
		StringBuilder s = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Count " + pages + " /Kids [");
		for (int i = 0; i < pages; i++) {
			s.append(3 + i).append(" 0 R ");
		}
		s.append("] >> endobj\n");
		for (int i = 0; i < pages; i++) {
			s.append(3 + i).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >> endobj\n");
		}
		return s.append("trailer << /Root 1 0 R >>\n%%EOF\n").toString();
	}

	@Test
	public void pdfBookIsRenderedToPagesAndOpensInTheReader() throws Exception {
		File p = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books/report");
		p.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(p, "index.pdf"));
		// Encoded with the same charset that PdfEngine decodes with, one byte per char.
		out.write(pdf(2).getBytes("ISO-8859-1"));
		out.close();

		// A bare activity stands in as the shelf; ReaderEnter starts the splash activity from it.
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		ReaderEnter.GoToReader(shelf, new LocalFileBean(p));
		Intent splash = null;
		// Rendering finishes asynchronously, so the loop sleeps and drains the main looper up to
		// 100 times (about five seconds). If the splash never starts, splash stays null and the
		// getComponent call below fails.
		for (int i = 0; i < 100 && splash == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			splash = shadowOf(shelf).getNextStartedActivity();
		}

		// One line per rendered page, each being the image name followed by three empty
		// bar-separated fields.
		assertEquals("P0001.jpg|||\nP0002.jpg|||\n", new String(java.nio.file.Files.readAllBytes(new File(p, "data.txt").toPath()), "UTF-8"));
		assertTrue(new File(p, "P0001.jpg").length() > 0);
		assertTrue(new File(p, "P0002.jpg").length() > 0);
		// the interactive reader is opened on the folder
		assertEquals(BookSplashVideoActivity.class.getName(), splash.getComponent().getClassName());
		// The reader reads the book folder from the BookSetting singleton, which ReaderEnter sets.
		assertEquals(p.getPath(), BookSetting.getInstance().getBookPath());
		BookSplashVideoActivity video = Robolectric.buildActivity(BookSplashVideoActivity.class, splash).setup().get();
		// The splash starts the horizontal reader; the looper is then idled so that it loads the
		// page list before the count is checked.
		ActivityController<HorizontalViewPageActivity> reader = Robolectric.buildActivity(HorizontalViewPageActivity.class, shadowOf(video).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, BookSetting.getInstance().getPages().getPages().size());
		// Drives the reader through to destroy at the end of the test.
		reader.pause().stop().destroy();
	}
}
