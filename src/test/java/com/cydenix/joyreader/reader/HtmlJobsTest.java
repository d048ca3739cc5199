/*
 * Checks which URL the HTML reader gives its WebView in three cases: a book folder, a single image
 * and a "web:" path. It also checks how the back button and a load error end the reader. Folder
 * books go through ReaderEnter as the shelf does, while open puts the other paths straight into
 * the "path" and "type" extras. Results are read from the URL last passed to the WebView, from the
 * page file the reader writes, and from the latest dialog.
 */
package com.cydenix.joyreader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.WebView;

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

/** The HTML reader's jobs: ReaderEnter opens it for a folder named *.html. */
@RunWith(RobolectricTestRunner.class)
public class HtmlJobsTest {

	// a 400 x 200 PNG: the image page keeps its width:height
	static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAZAAAADICAIAAABJdyC1AAACBUlEQVR42u3UMQ0AAAgEsZeCNKQhFRUMJE2q4IZL9QC8EAkAwwIwLMCwAAwLwLAAwwIwLADDAgwLwLAADAswLADDAjAswLAADAvAsADDAjAsAMMCDAvAsAAMCzAsAMMCMCzAsAAMCzAsFQDDAjAswLAADAvAsADDAjAsAMMCDAvAsAAMCzAsAMMCMCzAsAAMC8CwAMMCMCwAwwIMC8CwAAwLMCwAwwIwLMCwAAwLMCwVAMMCMCzAsAAMC8CwAMMCMCwAwwIMC8CwAAwLMCwAwwIwLMCwAAwLwLAAwwIwLADDAgwLwLAADAswLADDAjAswLAADAswLADDAjAswLAADAvAsADDAjAsAMMCDAvAsAAMCzAsAMMCMCzAsAAMC8CwAMMCMCwAwwIMC8CwAAwLMCwAwwIwLMCwAAwLMCwAwwIwLMCwAAwLwLAAwwIwLADDAgwLwLAADAswLADDAjAswLAADAvAsADDAjAsAMMCDAvAsAAMCzAsAMMCMCzAsAAMCzAsAMMCMCzAsAAMC8CwAMMCMCwAwwIMC8CwAAwLMCwAwwIwLMCwAAwLwLAAwwIwLADDAgwLwLAADAswLADDAjAswLAADAswLADDAjAswLAADAvAsADDAjAsAMMCDAvAsAAMCzAsAMMCMCzAsAAMC8CwAMMCMCwAwwIMC8CwAAwLMCyAOwvXb6SSgsrYFgAAAABJRU5ErkJggg==", 0);

	/**
	 * Writes raw bytes and creates the parent folders first.
	 */
	static void write(File f, byte[] data) throws IOException {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}

	/** Starts the reader with a path ReaderEnter never gives (an image, a web address). */
	static HtmlReader open(String path) {
		// Sets the "path" and "type" extras directly, bypassing ReaderEnter, so the reader can be
		// given paths that no shelf entry produces; "type" is always "html" here.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlReader.class);
		intent.putExtra("path", path);
		intent.putExtra("type", "html");
		HtmlReader reader = Robolectric.buildActivity(HtmlReader.class, intent).setup().get();
		// Runs posted main-thread work, so the WebView has been given its URL before loadedUrl
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return reader;
	}

	/**
	 * Robolectric's WebView loads nothing. Its shadow only remembers the last URL passed to
	 * loadUrl, and that is the value the tests compare.
	 */
	static String loadedUrl(HtmlReader reader) {
		return shadowOf((WebView) reader.findViewById(R.id.webview_layer)).getLastLoadedUrl();
	}

	@Test
	public void opensTheIndexPageOfTheFolderAndBackCloses() throws Exception {
		// The folder's own name ends in .html, and the page to show is index.html inside it.
		File p = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books/story.html");
		write(new File(p, "index.html"), "<html><body>Story</body></html>".getBytes());
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		ReaderEnter.GoToReader(shelf, new LocalFileBean(p));
		// Unlike open, no looper idle follows, so the URL has to be set during setup itself.
		HtmlReader reader = Robolectric.buildActivity(HtmlReader.class, shadowOf(shelf).getNextStartedActivity()).setup().get();

		assertEquals("file://" + p + "/index.html", loadedUrl(reader));
		// a WebView that may not read files shows no file:// page
		assertTrue(((WebView) reader.findViewById(R.id.webview_layer)).getSettings().getAllowFileAccess());
		// A single click on the reader's back button is enough to finish it.
		reader.findViewById(R.id.btn_web_back).performClick();
		assertTrue(reader.isFinishing());
	}

	@Test
	public void imageOpensInAPageMadeFromTheBookimgTemplate() throws Exception {
		// The image sits in a subfolder, so the test can check that the generated page is written
		// next to it.
		File img = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books/photos/pic.png");
		write(img, PNG);
		HtmlReader reader = open(img.getPath());

		// The reader writes img_page.html into the image's folder and loads that page instead of
		// the image itself.
		File page = new File(img.getParent(), "img_page.html");
		assertEquals("file://" + page, loadedUrl(reader));
		String html = new String(java.nio.file.Files.readAllBytes(page.toPath()), "UTF-8");
		// The expected width is the screen width less 20, and the height is half of it to keep the
		// image's proportions. Both are written as floats: a screen 320 pixels wide gives
		// width="300.0" and height="150.0".
		int width = reader.getResources().getDisplayMetrics().widthPixels - 20;
		assertTrue(html, html.contains("src=\"" + img + "\""));
		assertTrue(html, html.contains("width=\"" + (float) width + "\""));
		assertTrue(html, html.contains("height=\"" + width / 2f + "\""));
	}

	@Test
	public void webPathLoadsItsAddressAndALoadErrorSaysSo() throws Exception {
		// The "web:" prefix is stripped and the rest of the path is loaded as it is.
		HtmlReader reader = open("web:https://reader.example/news");
		assertEquals("https://reader.example/news", loadedUrl(reader));

		WebView web = (WebView) reader.findViewById(R.id.webview_layer);
		// Takes the WebViewClient the reader installed and reports a failed load to it by hand.
		// The reader must answer with an alert whose message is the chi_big5_network string.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://reader.example/news");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(reader.getString(R.string.chi_big5_network), shadowOf(dialog).getMessage().toString());
		// onKeyDown returns true for back, meaning the reader handled the key, and it finishes
		// even while the error dialog is showing.
		assertTrue(reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(reader.isFinishing());
	}
}
