/*
 * Builds a small EPUB 2 archive from chapters and resource files held in memory, and opens it in a
 * Robolectric EPUBReader with the static state the reader expects. It also supplies the touch,
 * looper and hit-testing helpers the tests use. write emits mimetype, the container file, one
 * XHTML file per chapter, then the NCX and the OPF with manifest and spine. open writes the
 * archive only when its target path is missing, unzips it into the cache once per title, registers
 * it in the database once per book id, then starts the activity and polls the looper until the
 * book model is loaded. locate probes screen points through the book view, so it only finds what
 * the current page shows.
 */
package com.cydenix.ereader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.cydenix.ereader.libs.FBReaderIntents;
import com.cydenix.ereader.libs.SQLiteBooksDatabase;
import com.cydenix.ereader.pf.Book;
import com.cydenix.ereader.pz.ZLApplication;
import com.cydenix.ereader.pz.ZLFile;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Builds small EPUB books and opens them in the reader the way EPUBReader.initActivity does
 * after its licence check.
 */
final class TestEpub {
	/**
	 * Chapter title to body (XHTML); a title starting with '$' is a paid chapter (chapterType 2).
	 */
	final LinkedHashMap<String, String> chapters = new LinkedHashMap<String, String>();
	/**
	 * Resources stored under OEBPS/ by name. A name ending in ".png" gets image/png and any other
	 * name gets video/mp4. A HashMap gives no fixed manifest order.
	 */
	final HashMap<String, byte[]> files = new HashMap<String, byte[]>();

	/**
	 * Each of the count paragraphs repeats the word plus its index 60 times, every token followed
	 * by a space. For example, paragraphs("beta", 2) gives "<p>beta0 beta0 …</p>" and then
	 * "<p>beta1 …</p>". The search test relies on that trailing space.
	 */
	static String paragraphs(String word, int count) {
		final StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; ++i) {
			builder.append("<p>");
			for (int j = 0; j < 60; ++j) {
				builder.append(word).append(i).append(' ');
			}
			builder.append("</p>\n");
		}
		return builder.toString();
	}

	/**
	 * A new BufferedImage starts with every pixel zero, so the result is an all-black PNG of the
	 * requested size.
	 */
	static byte[] png(int width, int height) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	File write(File file) throws IOException {
		final StringBuilder manifest = new StringBuilder();
		final StringBuilder spine = new StringBuilder();
		final StringBuilder navMap = new StringBuilder();
		// Creates the parent folders so the output stream can open the file.
		file.getParentFile().mkdirs();
		final ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		// mimetype is written as the first entry of the archive.
		put(zip, "mimetype", "application/epub+zip".getBytes("UTF-8"));
		put(zip, "META-INF/container.xml", ("<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
				+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>").getBytes("UTF-8"));
		int i = 0;
		for (Map.Entry<String, String> chapter : chapters.entrySet()) {
			// Chapters are numbered from 1 in insertion order: the n-th becomes chapN.xhtml with
			// ids cN and nN. The '$' is dropped from the title but turned into chapterType="2" on
			// its navPoint.
			++i;
			final String title = chapter.getKey().replace("$", "");
			manifest.append("<item id=\"c").append(i).append("\" href=\"chap").append(i).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
			spine.append("<itemref idref=\"c").append(i).append("\"/>");
			navMap.append("<navPoint id=\"n").append(i).append("\" playOrder=\"").append(i).append("\"")
					.append(chapter.getKey().startsWith("$") ? " chapterType=\"2\"" : "").append("><navLabel><text>").append(title)
					.append("</text></navLabel><content src=\"chap").append(i).append(".xhtml\"/></navPoint>");
			// Each chapter body begins with its title as an h1 heading, so the heading precedes
			// the chapter's own text.
			put(zip, "OEBPS/chap" + i + ".xhtml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">"
					+ "<head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + chapter.getValue() + "</body></html>").getBytes("UTF-8"));
		}
		int j = 0;
		for (Map.Entry<String, byte[]> entry : files.entrySet()) {
			final String type = entry.getKey().endsWith(".png") ? "image/png" : "video/mp4";
			manifest.append("<item id=\"f").append(++j).append("\" href=\"").append(entry.getKey()).append("\" media-type=\"").append(type).append("\"/>");
			put(zip, "OEBPS/" + entry.getKey(), entry.getValue());
		}
		put(zip, "OEBPS/toc.ncx", ("<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head/>"
				+ "<docTitle><text>Test</text></docTitle><navMap>" + navMap + "</navMap></ncx>").getBytes("UTF-8"));
		// The manifest lists the NCX first and then the collected items; the spine lists the
		// chapters in order.
		put(zip, "OEBPS/content.opf", ("<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Test</dc:title><dc:creator>Tester</dc:creator><dc:language>en</dc:language>"
				+ "<dc:identifier id=\"id\">test-book</dc:identifier></metadata><manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
				+ manifest + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>").getBytes("UTF-8"));
		// Closing writes the zip's central directory; the file is not a readable archive before
		// this.
		zip.close();
		return file;
	}

	/**
	 * The key resource the app ships (R.string.eReaderKey), as ReaderEnter passes it.
	 */
	static String shippedKey(Context context) {
		// getIdentifier returns 0 when the app has no such string, and the key is then null.
		final int id = context.getResources().getIdentifier("eReaderKey", "string", context.getPackageName());
		return id != 0 ? context.getString(id) : null;
	}

	/**
	 * The options ReaderEnter gives for an .epub book, with initActivity's defaults.
	 */
	static HashMap<String, String> options(Context context, String bookId) {
		final HashMap<String, String> opts = new HashMap<String, String>();
		opts.put("license_key", shippedKey(context));
		opts.put("max_font_size", "36");
		opts.put("min_font_size", "12");
		opts.put("left_gap", "30");
		opts.put("right_gap", "30");
		opts.put("top_gap", "30");
		opts.put("bottom_gap", "30");
		// Every book id shares this one target path, so whatever book is already there is the one
		// opened.
		opts.put("target_file", context.getFilesDir() + "/cache/book.epub");
		opts.put("is_free_of_full_version", "YES");
		opts.put("book_title", "Test book");
		opts.put("book_id", bookId);
		opts.put("unzip_dynamic", "YES");
		opts.put("enable_webview_back", "NO");
		opts.put("lang", "en");
		opts.put("allow_landscape", "YES");
		opts.put("allow_two_page", "YES");
		opts.put("is_preview", "NO");
		opts.put("fullPageBgColor", "#000000");
		opts.put("use_cache", "YES");
		opts.put("target_path", "");
		opts.put("zip_password", "");
		return opts;
	}

	/**
	 * Writes the book to the options' target file (unless there is one) and starts the reader on it as initActivity
	 * does once the licence key passed; returns when the book is shown.
	 */
	ActivityController<EPUBReader> open(Context context, HashMap<String, String> opts) throws Exception {
		// An existing file is opened as it stands; this book is written only when the path is
		// empty.
		if (!new File(opts.get("target_file")).exists()) {
			write(new File(opts.get("target_file")));
		}
		// Drops the previous application instance so the new activity builds fresh static state.
		ZLApplication.releaseStaticInstance();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_info_on_off", true).commit();
		// Cleared so that the loop below waits for this book and not the last one.
		EPUBReader.isbookinited = false;
		FBReaderIntents.extraOpts = opts;
		EPUBReader.dataDir = context.getFilesDir().getPath();
		// The book id maps to a database id, which is also put into the options as the string
		// "sql_id".
		final int sqlId = EPUBReader.getBookidByKey(context, opts.get("book_id"));
		opts.put("sql_id", sqlId + "");
		final Book book = new Book(sqlId, ZLFile.createFileByPath(opts.get("target_file")), opts.get("book_title"), "utf8", "chinese");
		EPUBReader.READER_PACKAGE_NAME = context.getPackageName();
		// initbook is a private static flag, so it is cleared through reflection.
		final java.lang.reflect.Field initbook = EPUBReader.class.getDeclaredField("initbook");
		initbook.setAccessible(true);
		initbook.setBoolean(null, false);
		EPUBReader.targetPath = EPUBReader.dataDir + "/cache";
		EPUBReader.bookPath = EPUBReader.targetPath + "/." + book.getTitle();
		// Unzips only when the title's hidden folder is missing, so the first extraction for a
		// title is reused.
		if (!new File(EPUBReader.bookPath).exists()) {
			EPUBReader.unzip(book.File.getPath(), EPUBReader.bookPath);
		}
		// A preference keyed by book id records the registration, so insertBookInfo runs only once
		// per id.
		if (PreferenceManager.getDefaultSharedPreferences(context).getString("book_title_byid_" + opts.get("book_id"), "").isEmpty()) {
			SQLiteBooksDatabase.Instance(context).insertBookInfo(book.File, "auto", "ch", opts.get("book_title"), sqlId);
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString("book_title_byid_" + opts.get("book_id"), book.getTitle()).commit();
		}
		final Intent intent = new Intent(context, EPUBReader.class).setAction("android.pmtreader.action.VIEW").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		FBReaderIntents.putBookExtra(intent, book);
		final ActivityController<EPUBReader> controller = Robolectric.buildActivity(EPUBReader.class, intent).setup();
		// At most 500 rounds, each running the main looper and sleeping 5 ms, until the book is
		// marked inited and its model exists. The method goes on after the last round whether or
		// not that happened.
		for (int i = 0; i < 500 && !(EPUBReader.isbookinited && EPUBReader.myFBReaderApp.Model != null); ++i) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		// One more pass runs anything posted by the final loading step.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Runs the main loop for a while: posted work and animations.
	 */
	static void idle(long millis) {
		// Advances Robolectric's main-looper clock by the given time, running everything due in
		// that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Draws the reader until a page turn has finished, as the screen would.
	 */
	static void drawFrames() {
		final View view = EPUBReader.myMainView;
		// The bitmap matches the view's size, so the view must already be laid out with a non-zero
		// width and height.
		final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		// 40 draws with 20 ms between them give about 800 ms of simulated time for a page turn.
		for (int i = 0; i < 40; ++i) {
			view.draw(new Canvas(bitmap));
			idle(20);
		}
	}

	static void touch(View view, int action, int x, int y) {
		final long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, and the meta state is 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void tap(View view, int x, int y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		// 50 ms of looper time lets posted tap handling run before the caller asserts.
		idle(50);
	}

	/**
	 * Where on the reader's screen the current page shows an element the test accepts.
	 */
	interface Target {
		boolean accepts(com.cydenix.ereader.pz.ZLTextPosition position, com.cydenix.ereader.pz.ZLTextRegion region);
	}

	static int[] locate(Target target) {
		final com.cydenix.ereader.pf.FBView view = EPUBReader.myFBReaderApp.BookTextView;
		// Scans rows every 3 pixels from y=2 and every column from x=1, top to bottom and left to
		// right. The first accepted point is returned, so something higher on the page wins. If
		// nothing is accepted, it throws AssertionError.
		for (int y = 2; y < EPUBReader.myMainView.getHeight(); y += 3) {
			for (int x = 1; x < EPUBReader.myMainView.getWidth(); ++x) {
				final com.cydenix.ereader.pz.ZLTextPosition position = view.getPositionAt(x, y);
				if (position != null && target.accepts(position, view.getRegion(x, y))) {
					return new int[] { x, y };
				}
			}
		}
		throw new AssertionError("not on the page");
	}

	static int[] locateWord(final String word) {
		return locate(new Target() {
			public boolean accepts(com.cydenix.ereader.pz.ZLTextPosition position, com.cydenix.ereader.pz.ZLTextRegion region) {
				final Object element = EPUBReader.myFBReaderApp.BookTextView.getParagraphCursor(position.getParagraphIndex()).getElement(position.getElementIndex());
				// The match is on the word element's text exactly, punctuation included, so a word
				// with a full stop must be asked for as "stone." or "end.".
				return element instanceof com.cydenix.ereader.pz.ZLTextWord && word.equals(element.toString());
			}
		});
	}

	static int[] locateRegion(final Class<?> soulClass, final int skip) {
		// Distinct regions in the order the scan first meets them, keyed by paragraph index and
		// start element index.
		final java.util.ArrayList<String> seen = new java.util.ArrayList<String>();
		return locate(new Target() {
			public boolean accepts(com.cydenix.ereader.pz.ZLTextPosition position, com.cydenix.ereader.pz.ZLTextRegion region) {
				if (region == null || !soulClass.isInstance(region.getSoul())) {
					return false;
				}
				final String key = region.getSoul().ParagraphIndex + "." + region.getSoul().StartElementIndex;
				if (!seen.contains(key)) {
					seen.add(key);
				}
				// Many pixels fall on the same region, and the key list counts each region once.
				// skip is a zero-based index among the distinct regions, so skip 1 returns the
				// first pixel of the second region met.
				return seen.indexOf(key) == skip;
			}
		});
	}
}
