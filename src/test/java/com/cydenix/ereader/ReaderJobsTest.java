/*
 * Drives the reader end to end under Robolectric. Each test builds a small book with TestEpub,
 * opens it through an ActivityController, then acts on the main view, the menus, or the font and
 * setting screens. It checks the results on the reader's static objects and in the default
 * preferences. The static helpers read EPUBReader.myFBReaderApp.BookTextView, so they work only
 * after a book has been opened in the same test. Page numbers checked here count within the
 * current chapter, so they restart at 1 when a turn crosses into the next chapter.
 */
package com.cydenix.ereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.cydenix.ereader.pf.FBView;
import com.cydenix.ereader.pf.TextBuildTraverser;
import com.cydenix.ereader.pz.AndroidFontUtil;
import com.cydenix.ereader.pz.ZLColor;
import com.cydenix.ereader.pz.ZLTextPage;
import com.cydenix.ereader.pz.ZLView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/**
 * Opening, page turns, menus, font size and face, themes, settings and the position,
 * each started behind the licence check as initActivity does.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {
	/**
	 * Application context from Robolectric, used to build options and to write book files.
	 */
	private Context myContext;
	/**
	 * Controller of the reader opened by the current test; tearDown reads it, so a test that
	 * reopens a book must store the new controller here.
	 */
	private ActivityController<EPUBReader> myController;

	@Before
	public void setUp() {
		myContext = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// A test may already have destroyed its reader, for example before reopening the same
		// book; the check avoids taking the lifecycle through destroy a second time.
		if (myController != null && !myController.get().isDestroyed()) {
			myController.pause().stop().destroy();
		}
	}

	/**
	 * Each chapter gets 40 paragraphs so that it spans several pages, which the page-turn and
	 * resume tests need.
	 */
	private TestEpub twoChapters() {
		final TestEpub book = new TestEpub();
		book.chapters.put("One", TestEpub.paragraphs("alpha", 40));
		book.chapters.put("Two", TestEpub.paragraphs("beta", 40));
		return book;
	}

	private static FBView view() {
		return EPUBReader.myFBReaderApp.BookTextView;
	}

	/**
	 * Maps the first paragraph of the current page to the index of its chapter, so 0 is "One" and
	 * 1 is "Two" in twoChapters.
	 */
	private static int section() {
		return view().sectionOf(view().getPage(ZLView.PageIndex.current).StartCursor.getParagraphIndex());
	}

	private static ZLTextPage page() {
		return view().getPage(ZLView.PageIndex.current);
	}

	/**
	 * Collects the text between the current page's start and end cursors, so two calls compare
	 * only what is visible on that page.
	 */
	private static String pageText() {
		final TextBuildTraverser traverser = new TextBuildTraverser(view());
		traverser.traverse(page().StartCursor, page().EndCursor);
		return traverser.getText();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(EPUBReader.context);
	}

	@Test
	public void licenceCheckRefusesTheShippedKey() {
		// The options carry a licence key, and the assertion makes sure the refusal below is not
		// caused by a missing key.
		final HashMap<String, String> opts = TestEpub.options(myContext, "k1");
		assertNotNull(opts.get("license_key"));
		// A null activity is passed, so the outcome is judged only by whether an activity was
		// started and by isbookinited.
		EPUBReader.initActivity(null, myContext, opts);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(EPUBReader.isbookinited);
	}

	@Test
	public void opensAtTheFirstPageThenResumesWhereTheReaderLeft() throws Exception {
		// A fresh open starts at page 1 of chapter One, whose text begins with the chapter title
		// and the first paragraph.
		myController = twoChapters().open(myContext, TestEpub.options(myContext, "b1"));
		assertTrue(pageText(), pageText().startsWith("One\nalpha0"));
		assertEquals(1, view().getCurrentPageNumber());

		// Each volume-down turns one page; drawFrames lets the view finish the turn before the
		// page is read, so two presses take page 1 to 3.
		EPUBReader.myMainView.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		TestEpub.drawFrames();
		EPUBReader.myMainView.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		TestEpub.drawFrames();
		final String text = pageText();
		assertEquals(3, view().getCurrentPageNumber());

		// Back must finish the activity; the position saved on the way out is what the reopen
		// below relies on.
		myController.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(myController.get().isFinishing());
		myController.pause().stop().destroy();

		// Reopening with the same book id "b1" must restore page 3 and the exact same visible
		// text, not just a nearby page.
		myController = twoChapters().open(myContext, TestEpub.options(myContext, "b1"));
		assertEquals(3, view().getCurrentPageNumber());
		assertEquals(text, pageText());
	}

	@Test
	public void opensAStoreBookFromItsPasswordProtectedArchive() throws Exception {
		// The plain book is unpacked into books/B1, and the folder's contents are then zipped with
		// standard encryption and the password used below.
		final java.io.File epub = twoChapters().write(new java.io.File(myContext.getFilesDir(), "plain.epub"));
		final java.io.File folder = new java.io.File(myContext.getFilesDir(), "books/B1");
		new net.lingala.zip4j.core.ZipFile(epub).extractAll(folder.getPath());
		final net.lingala.zip4j.model.ZipParameters parameters = new net.lingala.zip4j.model.ZipParameters();
		parameters.setEncryptFiles(true);
		parameters.setEncryptionMethod(net.lingala.zip4j.util.Zip4jConstants.ENC_METHOD_STANDARD);
		parameters.setPassword("secret");
		parameters.setIncludeRootFolder(false);
		new net.lingala.zip4j.core.ZipFile(folder.getPath() + ".zip").addFolder(folder, parameters);
		final HashMap<String, String> opts = TestEpub.options(myContext, "b9");
		// The reader is pointed at the encrypted archive, with the same password, instead of the
		// book TestEpub would write itself.
		opts.put("target_file", folder.getPath() + ".zip");
		opts.put("zip_password", "secret");
		opts.put("unzip_dynamic", "NO");
		// An empty TestEpub is used, so the text checked below can only come from the archive.
		myController = new TestEpub().open(myContext, opts);
		assertTrue(pageText(), pageText().startsWith("One\nalpha0"));
	}

	@Test
	public void tapsSwipesAndVolumeKeysTurnPagesIntoTheNextChapter() throws Exception {
		myController = twoChapters().open(myContext, TestEpub.options(myContext, "b2"));
		final View widget = EPUBReader.myMainView;
		final int w = widget.getWidth();
		final int h = widget.getHeight();

		// A tap 10 pixels from the right edge turns forward, from page 1 to 2.
		TestEpub.tap(widget, w - 10, h / 2);
		TestEpub.drawFrames();
		assertEquals(2, view().getCurrentPageNumber());

		// A right-to-left drag across almost the whole width turns forward once more, from 2 to 3.
		TestEpub.touch(widget, MotionEvent.ACTION_DOWN, w - 20, h / 2);
		TestEpub.touch(widget, MotionEvent.ACTION_MOVE, w - 80, h / 2);
		TestEpub.touch(widget, MotionEvent.ACTION_MOVE, 20, h / 2);
		TestEpub.touch(widget, MotionEvent.ACTION_UP, 20, h / 2);
		TestEpub.drawFrames();
		assertEquals(3, view().getCurrentPageNumber());

		// A tap 10 pixels from the left edge turns back, from 3 to 2.
		TestEpub.tap(widget, 10, h / 2);
		TestEpub.drawFrames();
		assertEquals(2, view().getCurrentPageNumber());

		// Total is read while still in chapter One; it is the page count of that chapter, which
		// the volume-up check at the end expects.
		final int pages = view().pagePosition().Total;
		// Turns forward until the first page of chapter Two is reached; the page number there must
		// restart at 1.
		while (section() == 0) {
			EPUBReader.myMainView.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
			TestEpub.drawFrames();
		}
		assertEquals(1, view().getCurrentPageNumber());
		assertTrue(pageText(), pageText().startsWith("Two\nbeta0"));
		// One turn back from the first page of Two lands on the last page of One, whose number
		// equals the Total read earlier.
		EPUBReader.myMainView.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
		TestEpub.drawFrames();
		assertEquals(pages, view().getCurrentPageNumber());
	}

	@Test
	public void aTurnPastTheLastFreeChapterStopsAtThePurchasePage() throws Exception {
		final TestEpub book = new TestEpub();
		book.chapters.put("One", TestEpub.paragraphs("alpha", 5));
		// Chapter One is short, so its next page is already the purchase page for the chapter
		// keyed "$Two".
		book.chapters.put("$Two", TestEpub.paragraphs("beta", 40));
		myController = book.open(myContext, TestEpub.options(myContext, "b3"));
		assertTrue(view().getPage(ZLView.PageIndex.next).isPurchasePage);
		// A forward turn from there must stay in chapter One and not open the paid chapter.
		EPUBReader.myMainView.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		TestEpub.drawFrames();
		assertEquals(0, section());
		assertTrue(pageText().startsWith("One"));
	}

	@Test
	public void aTapInTheMiddleTogglesTheMenus() throws Exception {
		myController = twoChapters().open(myContext, TestEpub.options(myContext, "b4"));
		final View widget = EPUBReader.myMainView;
		// A centre tap toggles the menus; idle lets the toggle finish before the state is read.
		TestEpub.tap(widget, widget.getWidth() / 2, widget.getHeight() / 2);
		TestEpub.idle(1000);
		assertTrue(EPUBReader.myFBReaderApp.runActionWithResult("show_menu_view"));
		assertEquals(View.VISIBLE, EPUBReader.app.findViewById(R.id.rl_actionbar).getVisibility());
		TestEpub.tap(widget, widget.getWidth() / 2, widget.getHeight() / 2);
		TestEpub.idle(1000);
		// The second centre tap hides the menus again without turning the page.
		assertFalse(EPUBReader.myFBReaderApp.runActionWithResult("show_menu_view"));
		assertEquals(1, view().getCurrentPageNumber());
	}

	/**
	 * Sends a down and up at (1, 1) inside the button, since these buttons are driven by touch
	 * events here, not by performClick.
	 */
	private static void press(View button) {
		TestEpub.touch(button, MotionEvent.ACTION_DOWN, 1, 1);
		TestEpub.touch(button, MotionEvent.ACTION_UP, 1, 1);
	}

	@Test
	public void theFontSizeButtonsChangeTheTextWithin13And40() throws Exception {
		myController = twoChapters().open(myContext, TestEpub.options(myContext, "b5"));
		final View secMenu = EPUBReader.app.findViewById(R.id.sec_menu);
		final int pages = view().pagePosition().Total;
		final int size = EPUBReader.myFBReaderApp.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption.getValue();
		for (int i = 0; i < 5; ++i) {
			// Five presses leave 23 in the stored font size; the larger base style must give more
			// pages than before.
			press(secMenu.findViewById(R.id.btn_plus_a));
		}
		TestEpub.idle(600);
		assertEquals(23, prefs().getInt("font_size", 0));
		assertTrue(EPUBReader.myFBReaderApp.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption.getValue() > size);
		assertTrue(view().pagePosition().Total > pages);

		// The stored size is set straight to the top of the range, 40; big is read after this
		// write.
		prefs().edit().putInt("font_size", 40).commit();
		final int big = EPUBReader.myFBReaderApp.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption.getValue();
		// A plus press at 40 must keep both the stored size and the base style's size unchanged.
		press(secMenu.findViewById(R.id.btn_plus_a));
		TestEpub.idle(600);
		assertEquals(40, prefs().getInt("font_size", 0));
		assertEquals(big, EPUBReader.myFBReaderApp.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption.getValue());

		// With the store set to the bottom of the range, 13, a minus press must keep 13, and the
		// base style still equals big.
		prefs().edit().putInt("font_size", 13).commit();
		press(secMenu.findViewById(R.id.btn_minus_a));
		TestEpub.idle(600);
		assertEquals(13, prefs().getInt("font_size", 0));
		assertEquals(big, EPUBReader.myFBReaderApp.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption.getValue());
	}

	@Test
	public void aFontPickedInTheFontListIsTheBookFont() throws Exception {
		myController = twoChapters().open(myContext, TestEpub.options(myContext, "b6"));
		final FontActivity fonts = Robolectric.buildActivity(FontActivity.class).setup().get();
		final ListView list = fonts.findViewById(R.id.font_listview);
		// Row 3 of the font list is picked. The choice must be stored, set on the base style and
		// loadable as a typeface, and the font screen must close.
		list.performItemClick(null, 3, 3);
		assertEquals("AlexBrush-Regular", prefs().getString("system_font", null));
		assertEquals("AlexBrush-Regular", EPUBReader.myFBReaderApp.ViewOptions.getTextStyleCollection().getBaseStyle().getFontFamily().Family);
		assertNotNull(AndroidFontUtil.typeface(myContext, "AlexBrush-Regular", false, false));
		assertTrue(fonts.isFinishing());
	}

	@Test
	public void colourStylesAndNightModeRepaintTheBook() throws Exception {
		myController = twoChapters().open(myContext, TestEpub.options(myContext, "b7"));
		// Clicking the third child of the colour style row stores "style3" and repaints the book
		// background.
		final View styles = EPUBReader.app.findViewById(R.id.li_color_style);
		((android.view.ViewGroup) styles).getChildAt(2).performClick();
		assertEquals("style3", prefs().getString("color_theme", null));
		assertEquals(new ZLColor(0x5e432e), view().getBackgroundColor());

		// Turning night mode on stores true and switches the background to the night colour.
		press(EPUBReader.app.findViewById(R.id.sec_menu).findViewById(R.id.li_night));
		TestEpub.idle(500);
		assertTrue(prefs().getBoolean("night_mode_on_off", false));
		assertEquals(new ZLColor(0x0d0d0d), view().getBackgroundColor());

		// Switching night mode again restores the background of the chosen style, not a default
		// one.
		myController.get().switchNightMode();
		assertEquals(new ZLColor(0x5e432e), view().getBackgroundColor());
	}

	@Test
	public void settingsChangeSpacingPageTurnBrightnessAndScreenTime() throws Exception {
		myController = twoChapters().open(myContext, TestEpub.options(myContext, "b8"));
		final int pages = view().pagePosition().Total;
		// The screen lock setting is stored before SettingActivity is built, so the screen starts
		// from that value.
		prefs().edit().putInt("setting_screen_lock", 3).commit();
		final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The relaxed line spacing stores 1, and taller lines make the book longer than the page
		// count read before.
		settings.findViewById(R.id.radio_padding_relax).performClick();
		assertEquals(1, prefs().getInt("setting_linespacing", 0));
		assertTrue(view().pagePosition().Total > pages);

		settings.findViewById(R.id.radio_sliding_none).performClick();
		assertEquals(ZLView.Animation.none, view().getAnimationType());

		// The five-minute auto-off stores "300", which is 5 × 60 seconds, and must schedule an
		// alarm.
		settings.findViewById(R.id.radio_auto_off_5min).performClick();
		assertEquals("300", prefs().getString("is_screen_lock_text", null));
		final AlarmManager alarms = (AlarmManager) myContext.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

		((SeekBar) EPUBReader.app.findViewById(R.id.sec_menu).findViewById(R.id.seekbar)).setProgress(30);
		// Moving the brightness bar to 30 sets the window brightness to 30 / 100 = 0.3 and stores
		// a non-zero brightness.
		assertEquals(0.3f, myController.get().getWindow().getAttributes().screenBrightness, 0.001f);
		assertNotEquals(0, prefs().getInt("brightness", 0));
	}
}
