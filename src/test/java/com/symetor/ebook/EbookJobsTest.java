/*
 * Drives the ebook reader end to end under Robolectric. ebook() and epub() write book folders
 * under the app's files directory. open() hands a folder to ReaderEnter.GoToReader, checks the
 * bookType it chose, and builds book_reader_ebook from the started intent. No page is really
 * rendered, so loaded() takes the last URL the reader asked for, calls myWebClient.onPageFinished
 * itself, and advances the main looper. Navigation checks therefore pair a button, swipe or list
 * click with loaded(), while bookmark, plist, margin, zoom, gallery, sound and ad tests go through
 * the reader's fields and its link handler.
 */
package com.symetor.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Button;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydenix.jmbookstore.bean.LocalFileBean;
import com.cydenix.jmbookstore.object.ReaderEnter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The ebook reader's jobs, opened by ReaderEnter for list.txt + setting.plist folders and META-INF folders. */
@RunWith(RobolectricTestRunner.class)
public class EbookJobsTest {

	/**
	 * Decoded once with flags 0 and written as cover.png and as the gallery pictures. The tests
	 * check only that a drawable or layer appears, never the picture itself.
	 */
	static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

	static void write(File f, String text) throws IOException {
		write(f, text.getBytes("UTF-8"));
	}

	static void write(File f, byte[] data) throws IOException {
		// Creates missing parent folders first, so nested paths such as OEBPS/content.opf or
		// music/a.mp3 can be written into a fresh book folder.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}

	/**
	 * Builds a plist dict from alternating key and value arguments, which must come in pairs
	 * because each step reads keysAndValues[i + 1]. A null value writes <true/> and any other
	 * value is wrapped as <integer>, so plist("isEncrypt", null) gives a true flag.
	 */
	static String plist(String... keysAndValues) {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
				+ "<plist version=\"1.0\">\n<dict>\n");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			s.append("<key>").append(keysAndValues[i]).append("</key>");
			s.append(keysAndValues[i + 1] == null ? "<true/>" : "<integer>" + keysAndValues[i + 1] + "</integer>").append('\n');
		}
		return s.append("</dict>\n</plist>\n").toString();
	}

	/** A three-chapter ebook folder: list.txt, setting.plist, index.html, ch1..ch3.html, cover.png. */
	static File ebook(String name) throws IOException {
		// Each test passes its own name, which keeps every book in its own folder under books/.
		File p = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books/" + name);
		// Sets the chapter order ch1, ch2, ch3; this gives the "n/3 chapters" counter and the
		// limits the turning test runs into.
		write(new File(p, "list.txt"), "ch1.html\nch2.html\nch3.html\n");
		// The margins 20, 30, 280 and 400 that plistMarginsPlaceThePageInTheScreen turns into
		// padding.
		write(new File(p, "setting.plist"), plist("wv_x", "20", "wv_y", "30", "wv_width", "280", "wv_height", "400"));
		// index.html is the page the reader shows first and the one the index button goes back to.
		write(new File(p, "index.html"), "<html><body><a href=\"ch1.html\">1</a></body></html>");
		for (int i = 1; i <= 3; i++) {
			write(new File(p, "ch" + i + ".html"), "<html><head><title>Chapter " + i + "</title></head><body>Chapter " + i + "</body></html>");
		}
		write(new File(p, "cover.png"), PNG);
		return p;
	}

	/** Opens the folder through the app's reader choice (ReaderEnter), as a book file on the device. */
	static book_reader_ebook open(File p, String bookType) {
		// A plain Activity launches the reader, so the intent it starts can be read back from its
		// shadow.
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		ReaderEnter.GoToReader(shelf, new LocalFileBean(p));
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		// "ebook" is expected for the list.txt folders and "epub" for the META-INF folder.
		assertEquals(bookType, intent.getStringExtra("bookType"));
		book_reader_ebook reader = Robolectric.buildActivity(book_reader_ebook.class, intent).setup().get();
		// Runs 200 ms of main-looper time so the reader's startup posts run before the first page
		// is reported loaded.
		idle(200);
		loaded(reader);
		return reader;
	}

	static void idle(long ms) {
		// Runs the main-looper tasks that fall due within ms of looper time; no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The page the WebView was told to load, reported back as loaded (the WebView's part). */
	static String loaded(book_reader_ebook reader) {
		String url = shadowOf(reader.webview).getLastLoadedUrl();
		// Reporting the load by hand is what lets the reader act on a finished page. The 1100 ms
		// idle that follows runs whatever the reader posts after a load.
		reader.myWebClient.onPageFinished(reader.webview, url);
		idle(1100);
		return url;
	}

	/**
	 * A down and an up 100 ms apart at height 300. With fromX above toX, as in swipe(v, 400, 100),
	 * the tests expect a forward turn; the reverse turns back.
	 */
	static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0);
		v.dispatchTouchEvent(down);
		v.dispatchTouchEvent(up);
	}

	@Test
	public void opensOnItsCoverUntilTapped() throws Exception {
		File p = ebook("open");
		book_reader_ebook reader = open(p, "ebook");

		// The first page loaded is index.html rather than ch1.html, while the counter already
		// reads 1/3.
		assertEquals("file://" + p + "/index.html", shadowOf(reader.webview).getLastLoadedUrl());
		assertEquals(View.VISIBLE, reader.coverImg.getVisibility());
		assertNotNull(reader.coverImg.getDrawable());
		assertEquals("1/3 chapters", reader.bottom_btn_list.page_txt.getText().toString());
		// Until this tap the cover lies over the page; the tap hides it.
		reader.coverImg.performClick();
		assertEquals(View.GONE, reader.coverImg.getVisibility());
	}

	@Test
	public void turnsChaptersByButtonsAndSwipesWithinTheBook() throws Exception {
		File p = ebook("turn");
		book_reader_ebook reader = open(p, "ebook");

		// R_btn moves to ch2, and the left swipe from x 400 to 100 moves on to ch3, the last entry
		// of list.txt.
		reader.bottom_btn_list.R_btn.performClick();
		assertEquals("file://" + p + "/ch2.html", loaded(reader));
		swipe(reader.webview, 400, 100);
		idle(300);
		assertEquals("file://" + p + "/ch3.html", loaded(reader));
		assertEquals("3/3 chapters", reader.bottom_btn_list.page_txt.getText().toString());

		// no chapter after the last one, none before the first
		reader.bottom_btn_list.R_btn.performClick();
		// At ch3 neither a forward button nor a forward swipe loads a new URL, so loaded() is not
		// called and the last URL stays ch3.
		swipe(reader.webview, 400, 100);
		idle(300);
		assertEquals("file://" + p + "/ch3.html", shadowOf(reader.webview).getLastLoadedUrl());
		reader.bottom_btn_list.L_btn.performClick();
		assertEquals("file://" + p + "/ch2.html", loaded(reader));
		// A right swipe from 100 to 400 turns back from ch2 to ch1; the following back button and
		// swipe then stay on ch1.
		swipe(reader.webview, 100, 400);
		idle(300);
		assertEquals("file://" + p + "/ch1.html", loaded(reader));
		reader.bottom_btn_list.L_btn.performClick();
		swipe(reader.webview, 100, 400);
		idle(300);
		assertEquals("file://" + p + "/ch1.html", shadowOf(reader.webview).getLastLoadedUrl());
		assertEquals("1/3 chapters", reader.bottom_btn_list.page_txt.getText().toString());
	}

	@Test
	public void indexButtonShowsTheTableOfContents() throws Exception {
		File p = ebook("toc");
		book_reader_ebook reader = open(p, "ebook");
		reader.bottom_btn_list.R_btn.performClick();
		loaded(reader);

		// Opened from ch2, the index button reloads index.html instead of moving a chapter.
		reader.indexBtn.performClick();
		assertEquals("file://" + p + "/index.html", shadowOf(reader.webview).getLastLoadedUrl());
	}

	@Test
	public void fontSizeStepsAreKeptAndApplied() throws Exception {
		File p = ebook("font");
		book_reader_ebook reader = open(p, "ebook");
		// font_size.ddp in the reader's data_path holds the size step as text, and a freshly
		// opened book reads 3.
		File sizeFile = new File(reader.data_path, "font_size.ddp");
		assertEquals("3", LoadEbook.readTextFromFile(sizeFile.getPath()));

		reader.fontBtn.performClick();
		assertEquals(View.VISIBLE, reader.font.view.getVisibility());
		long t = SystemClock.uptimeMillis();
		// A single touch down on font_lg raises the step from 3 to 4. It writes the file and sets
		// the WebView's default font size to convertToPx(4) straight away.
		reader.font.font_lg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals("4", LoadEbook.readTextFromFile(sizeFile.getPath()));
		assertEquals(reader.convertToPx(4), reader.webview.getSettings().getDefaultFontSize());
		// Two touches on font_sm take the step from 4 to 3 to 2, with the file and the WebView
		// following.
		reader.font.font_sm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		reader.font.font_sm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals("2", LoadEbook.readTextFromFile(sizeFile.getPath()));
		assertEquals(reader.convertToPx(2), reader.webview.getSettings().getDefaultFontSize());
	}

	@Test
	public void aLostFontSizeFileOpensThePanelAtTheMiddleSize() throws Exception {
		book_reader_ebook reader = open(ebook("fontgone"), "ebook");
		// The size file is removed after opening, so opening the panel finds no stored step and
		// its seek bar shows progress 2.
		new File(reader.data_path, "font_size.ddp").delete();
		reader.fontBtn.performClick();
		assertEquals(View.VISIBLE, reader.font.view.getVisibility());
		assertEquals(2, reader.font.mSeekBar.getProgress());
	}

	@Test
	public void aChapterListEndingInABlankLineOpens() throws Exception {
		File p = ebook("blankline");
		// The extra empty line at the end of list.txt does not stop the book from opening on
		// index.html.
		write(new File(p, "list.txt"), "ch1.html\nch2.html\nch3.html\n\n");
		book_reader_ebook reader = open(p, "ebook");
		assertEquals("file://" + p + "/index.html", shadowOf(reader.webview).getLastLoadedUrl());
	}

	/**
	 * The add button opens an AlertDialog whose view is the EditText for the note; confirm() then
	 * presses its positive button.
	 */
	static void addBookmark(book_reader_ebook reader, String note) {
		reader.bookmark.AddBtn.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText(note);
		confirm();
	}

	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles 100 ms so the dialog's result is applied before the test goes on.
		idle(100);
	}

	/**
	 * Builds each row through the adapter and compares its ItemPS text with note. Returns the
	 * first matching index, or -1, which the delete test uses to show that a note is gone.
	 */
	static int rowWithNote(ListView list, String note) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (note.equals(((TextView) row.findViewById(R.id.ItemPS)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void bookmarkWithANoteIsListedAndOpensItsChapter() throws Exception {
		File p = ebook("mark");
		book_reader_ebook reader = open(p, "ebook");
		// Two forward turns put the reader on ch3 before the bookmark is added.
		reader.bottom_btn_list.R_btn.performClick();
		loaded(reader);
		reader.bottom_btn_list.R_btn.performClick();
		loaded(reader);

		reader.bottom_btn_list.bookmarkBtn.performClick();
		// Runs 400 ms of looper time so the bookmark panel is open before its add button is used.
		idle(400);
		addBookmark(reader, "the storm, at night");
		ListView list = reader.bookmark.booklist;
		int row = rowWithNote(list, "the storm, at night");
		assertTrue(row >= 0);

		// Moving back to ch2 first shows that the bookmark click, not the current chapter, brings
		// back ch3.
		reader.bottom_btn_list.L_btn.performClick();
		loaded(reader);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertEquals("file://" + p + "/ch3.html", loaded(reader));
		// Opening a bookmark also hides the bookmark panel.
		assertEquals(View.GONE, reader.bookmark.view.getVisibility());
	}

	@Test
	public void bookmarksAreDeletedOneOrAll() throws Exception {
		File p = ebook("delete");
		book_reader_ebook reader = open(p, "ebook");
		reader.bottom_btn_list.bookmarkBtn.performClick();
		idle(400);
		addBookmark(reader, "first");
		addBookmark(reader, "second");
		ListView list = reader.bookmark.booklist;

		// DelBtn puts the rows into delete mode, where each row's ItemDelete is visible; removing
		// a row still needs confirm().
		reader.bookmark.DelBtn.performClick();
		View row = list.getAdapter().getView(rowWithNote(list, "first"), null, list);
		View delete = row.findViewById(R.id.ItemDelete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		confirm();
		// DataShowAll is called to refresh the list before it is searched again.
		reader.bookmark.DataShowAll();
		assertEquals(-1, rowWithNote(list, "first"));
		assertTrue(rowWithNote(list, "second") >= 0);

		// DelAllBtn removes every bookmark after one confirmation, leaving the adapter with no
		// rows.
		reader.bookmark.DelAllBtn.performClick();
		confirm();
		reader.bookmark.DataShowAll();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void settingPlistGivesTheMarginKeysAndTheEncryptFlagWithoutFetchingItsDtd() throws Exception {
		File p = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plist");
		File plain = new File(p, "plain.plist");
		// The keys are written in reverse order here, yet book_xml returns x, y, width and height
		// at indexes 0 to 3, so values are picked by key, not by position.
		write(plain, plist("wv_height", "400", "wv_y", "30", "wv_width", "280", "wv_x", "20"));
		String[] dict = book_xml.book_xml("file://" + plain);
		assertEquals("20", dict[0]);
		assertEquals("30", dict[1]);
		assertEquals("280", dict[2]);
		assertEquals("400", dict[3]);
		// A plist without isEncrypt gives false; the one whose isEncrypt key holds <true/> gives
		// true.
		assertFalse(book_xml.encrypt_book_xml("file://" + plain));

		File encrypted = new File(p, "encrypted.plist");
		write(encrypted, plist("wv_x", "20", "wv_y", "30", "wv_width", "280", "wv_height", "400", "isEncrypt", null));
		assertTrue(book_xml.encrypt_book_xml("file://" + encrypted));
	}

	@Test
	public void plistMarginsPlaceThePageInTheScreen() throws Exception {
		File p = ebook("margins");
		book_reader_ebook reader = open(p, "ebook");
		// 320 x 480 design space: left (20 + 10) / 320 of the width
		assertEquals((int) (30f / 320 * reader.width), reader.web_layout.getPaddingLeft());
		// Top follows the same pattern: y 30 plus 10 makes 40 of a 480-high design space, applied
		// to the height left after 66 and 50 are taken off. A height of 596 leaves 480, which
		// gives 40 pixels.
		assertEquals((int) (40f / 480 * (reader.height - 66 - 50)), reader.web_layout.getPaddingTop());
	}
	/** A META-INF folder without container.xml, the OPF where epublib then looks: OEBPS/content.opf. */
	static File epub(String name) throws IOException {
		File p = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books/" + name);
		// mimetype and a META-INF folder holding only encryption.xml, with no container.xml, make
		// up the folder that open() expects to be sent as "epub".
		write(new File(p, "mimetype"), "application/epub+zip");
		write(new File(p, "META-INF/encryption.xml"), "<encryption/>");
		// The spine orders c1 before c2, giving the "1/2 sections" counter, and its toc attribute
		// points at the ncx item that the contents list comes from.
		write(new File(p, "OEBPS/content.opf"), "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Epub Try</dc:title></metadata><manifest>"
				+ "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
				+ "<item id=\"c1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"c2\" href=\"ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
		// The two navPoints give the two rows of the contents list, labelled First part and Second
		// part.
		write(new File(p, "OEBPS/toc.ncx"), "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
				+ "<head/><docTitle><text>Epub Try</text></docTitle><navMap>"
				+ "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>First part</text></navLabel><content src=\"ch1.xhtml\"/></navPoint>"
				+ "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>Second part</text></navLabel><content src=\"ch2.xhtml\"/></navPoint>"
				+ "</navMap></ncx>");
		write(new File(p, "OEBPS/ch1.xhtml"), "<html><head><title>One</title></head><body>Part one</body></html>");
		// ch2 holds only an image, and the zoom test expects the zoom button on it; ch1 holds text
		// and leaves the button hidden.
		write(new File(p, "OEBPS/ch2.xhtml"), "<html><head><title>Two</title></head><body><img src=\"a.png\"/></body></html>");
		return p;
	}

	@Test
	public void metaInfBookListsItsNcxContentsAndOpensAnEntry() throws Exception {
		File p = epub("meta");
		book_reader_ebook reader = open(p, "epub");
		// The reader loads a backup_ copy written beside the chapter, and that copy still holds
		// the chapter's text.
		assertEquals("file://" + p + "/OEBPS/backup_ch1.xhtml", shadowOf(reader.webview).getLastLoadedUrl());
		assertTrue(LoadEbook.readTextFromFile(p + "/OEBPS/backup_ch1.xhtml").contains("Part one"));
		assertEquals("1/2 sections", reader.bottom_btn_list.page_txt.getText().toString());

		reader.indexBtn.performClick();
		ListView toc = reader.index_list;
		assertEquals(View.VISIBLE, toc.getVisibility());
		assertEquals(2, toc.getAdapter().getCount());
		View second = toc.getAdapter().getView(1, null, toc);
		assertEquals("Second part", ((TextView) second.findViewById(R.id.news_title)).getText().toString());
		// Clicking row 1 loads ch2's backup copy, hides the contents list and moves the counter to
		// 2/2.
		toc.performItemClick(second, 1, 1);
		assertEquals("file://" + p + "/OEBPS/backup_ch2.xhtml", loaded(reader));
		assertEquals(View.GONE, toc.getVisibility());
		assertEquals("2/2 sections", reader.bottom_btn_list.page_txt.getText().toString());
	}

	@Test
	public void metaInfPageWithAPictureZoomsAndThenKeepsItsPlace() throws Exception {
		File p = epub("zoom");
		book_reader_ebook reader = open(p, "epub");
		assertEquals(View.GONE, reader.zoomBtn.getVisibility());
		// nextPage is called directly; once ch2 with its image is reported loaded, the zoom button
		// becomes visible.
		reader.nextPage();
		loaded(reader);
		assertEquals(View.VISIBLE, reader.zoomBtn.getVisibility());

		reader.zoomBtn.performClick();
		assertTrue(reader.isZoomPage);
		// While zoomed the button shows the zoom-out drawable, and it returns to zoom-in after the
		// second click.
		assertEquals(R.drawable.ebook_zoom_out, shadowOf(reader.zoomBtn.getBackground()).getCreatedFromResId());
		// a zoomed page is panned, not turned
		swipe(reader.webview, 100, 400);
		idle(300);
		assertEquals("file://" + p + "/OEBPS/backup_ch2.xhtml", shadowOf(reader.webview).getLastLoadedUrl());
		reader.zoomBtn.performClick();
		assertFalse(reader.isZoomPage);
		assertEquals(R.drawable.ebook_zoom_in, shadowOf(reader.zoomBtn.getBackground()).getCreatedFromResId());
	}

	/**
	 * Returns the first child that is a TextView but not a Button, which matters because Button
	 * extends TextView; returns null if there is none.
	 */
	static TextView caption(ViewGroup layer) {
		for (int i = 0; i < layer.getChildCount(); i++) {
			View v = layer.getChildAt(i);
			if (v instanceof TextView && !(v instanceof Button)) {
				return (TextView) v;
			}
		}
		return null;
	}

	@Test
	public void photolistLinkOpensTheGalleryAtItsPictureWithCaption() throws Exception {
		File p = ebook("gallery");
		write(new File(p, "OPS/img/a.png"), PNG);
		write(new File(p, "OPS/img/b.png"), PNG);
		book_reader_ebook reader = open(p, "ebook");

		assertTrue(reader.myWebClient.shouldOverrideUrlLoading(reader.webview, "photolist://2==img/a.png::First%20one;;img/b.png::Second%20one"));
		idle(600);
		assertEquals(View.VISIBLE, reader.imgLayer.getVisibility());
		assertEquals("Second one", caption(reader.imgLayer).getText().toString());

		// Clicks every Button in the image layer, after which the layer must be hidden.
		for (int i = 0; i < reader.imgLayer.getChildCount(); i++) {
			if (reader.imgLayer.getChildAt(i) instanceof Button) {
				reader.imgLayer.getChildAt(i).performClick();
			}
		}
		assertEquals(View.GONE, reader.imgLayer.getVisibility());
	}

	@Test
	public void soundLinksPlayLoopAndStopOnlyFilesOfTheBook() throws Exception {
		File p = ebook("sound");
		write(new File(p, "music/a.mp3"), new byte[16]);
		// Robolectric's MediaPlayer needs media info for each data source. Every source gets a
		// 5000 ms duration and no preparation delay, so playback starts at once.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(5000, 0);
			}
		});
		book_reader_ebook reader = open(p, "ebook");

		reader.myWebClient.shouldOverrideUrlLoading(reader.webview, "sound://music/a.mp3");
		assertTrue(reader.player.isPlaying());
		assertFalse(reader.player.isLooping());
		reader.myWebClient.shouldOverrideUrlLoading(reader.webview, "stopsound://");
		assertFalse(reader.player.isPlaying());
		reader.myWebClient.shouldOverrideUrlLoading(reader.webview, "soundloop://music/a.mp3");
		assertTrue(reader.player.isPlaying());
		assertTrue(reader.player.isLooping());

		android.media.MediaPlayer before = reader.player;
		// A path climbing out of the book through ../ is still taken by the handler, but
		// reader.player stays the same object, so nothing new is loaded.
		assertTrue(reader.myWebClient.shouldOverrideUrlLoading(reader.webview, "sound://../../outside.mp3"));
		assertTrue(before == reader.player);
	}

	@Test
	public void adLinkOpensTheWebAddressOutsideTheReader() throws Exception {
		book_reader_ebook reader = open(ebook("ad"), "ebook");
		assertTrue(reader.myWebClient.shouldOverrideUrlLoading(reader.webview, "ad://shop.example/offer"));
		Intent web = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://shop.example/offer", web.getDataString());
	}
}
