/*
 * Checks the reader's text features under Robolectric on a book built by tryBook: contents, the
 * chapter progress bar, search, bookmarks, highlights and notes, the dictionary, video, images and
 * links. Each test opens the book with its own id through an ActivityController, acts through
 * taps, long presses, popups or the screens those start, and then checks the view, the stored
 * bookmarks or the started activity. Screens started from the reader are taken from the
 * application's started-activity queue by next and built with the same intent. Reopening under the
 * same id shows what was saved and restored between sessions.
 */
package com.cydenix.ereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cydenix.ereader.libs.SQLiteBooksDatabase;
import com.cydenix.ereader.pf.Bookmark;
import com.cydenix.ereader.pf.BookmarkQuery;
import com.cydenix.ereader.pf.FBView;
import com.cydenix.ereader.pz.ZLTextFixedPosition;
import com.cydenix.ereader.pz.ZLTextHyperlinkRegionSoul;
import com.cydenix.ereader.pz.ZLTextImageRegionSoul;
import com.cydenix.ereader.pz.ZLTextVideoRegionSoul;
import com.cydenix.ereader.pz.ZLView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * Contents, chapter seek, search, bookmarks, highlights and notes, dictionary, video,
 * images, links and footnotes, each started behind the licence check as initActivity does.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTextJobsTest {
	/**
	 * Application context from Robolectric, used to build options and the note intents.
	 */
	private Context myContext;
	/**
	 * Controller of the reader opened by the current test; tearDown reads it, so a reopen must
	 * store the new controller here.
	 */
	private ActivityController<EPUBReader> myController;

	@Before
	public void setUp() {
		myContext = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// A test may already have destroyed its reader before reopening the book; the check keeps
		// tearDown from destroying it twice.
		if (myController != null && !myController.get().isDestroyed()) {
			myController.pause().stop().destroy();
		}
	}

	/**
	 * Two chapters with a word found three times, links, a footnote, images and a video, and a
	 * paid third chapter.
	 */
	private TestEpub tryBook() throws Exception {
		// Several tests depend on the order of items in this book: in chapter One, hyperlink
		// regions 0, 1 and 2 are the chapter link, the note reference and the web link, and image
		// regions 0, 1 and 2 are the single picture and then the pair.
		final TestEpub book = new TestEpub();
		// Two pictures of different sizes, so the single image and the two-image group can be told
		// apart.
		book.files.put("pic.png", TestEpub.png(80, 30));
		book.files.put("pic2.png", TestEpub.png(40, 30));
		book.files.put("clip.mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		// The first paragraph holds the only "sword" in chapter One, and the footnote is placed
		// after 30 filler paragraphs so it does not appear in the running text.
		book.chapters.put("One", "<p>A sword in the stone.</p><p>Go <a href=\"chap2.xhtml\">onwards</a>, see the note"
				+ "<a epub:type=\"noteref\" href=\"#n1\">note1</a> or <a href=\"https://example.com/more\">web</a>.</p><p>Then more words follow.</p><p>And that is the end.</p>"
				+ "<p><img src=\"pic.png\"/></p><p><video src=\"clip.mp4\"></video></p>"
				+ "<p><img src=\"pic.png\"/><img src=\"pic2.png\"/></p>" + TestEpub.paragraphs("alpha", 30)
				+ "<aside epub:type=\"footnote\" id=\"n1\"><p>The footnote text.</p></aside>");
		// Chapter Two opens with an image slider and then a paragraph holding two more "sword"
		// hits, for three hits in total.
		book.chapters.put("Two", "<div class=\"imageslider\"><img src=\"pic.png\" title=\"First\"/><img src=\"pic2.png\"/></div>"
				+ "<p>Another sword here and a third sword there.</p>" + TestEpub.paragraphs("beta", 30));
		// The chapter keyed "$Three" is the one the contents test expects to sit behind the
		// purchase page.
		book.chapters.put("$Three", TestEpub.paragraphs("gamma", 10));
		return book;
	}

	private static FBView view() {
		// Static reader state, valid only after a book has been opened in the same test.
		return EPUBReader.myFBReaderApp.BookTextView;
	}

	private static int section() {
		// Index of the chapter that holds the first paragraph of the current page.
		return view().sectionOf(view().getPage(ZLView.PageIndex.current).StartCursor.getParagraphIndex());
	}

	private static List<Bookmark> bookmarks() {
		// Loads up to 100 stored bookmarks of the opened book straight from the database, so
		// checks see what was saved and not only what the view shows.
		return SQLiteBooksDatabase.Instance(EPUBReader.context).loadBookmarks(new BookmarkQuery(EPUBReader.myFBReaderApp.Model.Book, 100));
	}

	private static <T extends android.app.Activity> T next(Class<T> screen) {
		// Takes the next started activity from the queue, checks that it is the expected screen,
		// and builds that screen from the same intent.
		final Intent intent = shadowOf(EPUBReader.context).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void longPress(int[] at, int[] to) {
		TestEpub.touch(EPUBReader.myMainView, MotionEvent.ACTION_DOWN, at[0], at[1]);
		// Waiting 1100 ms between down and up is what makes the touch count as a long press.
		TestEpub.idle(1100);
		if (to != null) {
			TestEpub.touch(EPUBReader.myMainView, MotionEvent.ACTION_MOVE, to[0], to[1]);
		}
		// With a target point the selection is dragged there and released there; without one it is
		// released where it started.
		TestEpub.touch(EPUBReader.myMainView, MotionEvent.ACTION_UP, to != null ? to[0] : at[0], to != null ? to[1] : at[1]);
		TestEpub.idle(50);
	}

	private static View popupButton(int id) {
		// Looks up a button in the most recent popup window, which is the selection or note popup
		// shown last.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void theContentsJumpToAChapterAndKeepPaidChaptersBehindThePurchasePage() throws Exception {
		myController = tryBook().open(myContext, TestEpub.options(myContext, "t1"));
		LeftMenuActivity menu = Robolectric.buildActivity(LeftMenuActivity.class).setup().get();
		ListView list = menu.findViewById(R.id.listview);
		// The contents list has one entry per chapter, 3 in all, including the paid one.
		assertEquals(3, list.getAdapter().getCount());
		// Entry 1 closes the contents screen and opens chapter Two at its first page.
		list.performItemClick(null, 1, 1);
		assertTrue(menu.isFinishing());
		assertEquals(1, section());
		assertEquals(1, view().getCurrentPageNumber());

		menu = Robolectric.buildActivity(LeftMenuActivity.class).setup().get();
		list = menu.findViewById(R.id.listview);
		// Entry 2 is the paid chapter, so the reader must show the purchase page instead of its
		// text.
		list.performItemClick(null, 2, 2);
		assertTrue(view().getPage(ZLView.PageIndex.current).isPurchasePage);
	}

	@Test
	public void theProgressBarSeeksWithinTheChapterAndMovesBetweenChapters() throws Exception {
		myController = tryBook().open(myContext, TestEpub.options(myContext, "t2"));
		final View widget = EPUBReader.myMainView;
		// A tap near the top centre opens the menus.
		TestEpub.tap(widget, widget.getWidth() / 2, 40);
		TestEpub.idle(1000);
		assertTrue(EPUBReader.myFBReaderApp.runActionWithResult("show_menu_view"));
		final View schedule = EPUBReader.app.findViewById(R.id.li_schedule);
		TestEpub.touch(schedule, MotionEvent.ACTION_DOWN, 1, 1);
		TestEpub.touch(schedule, MotionEvent.ACTION_UP, 1, 1);
		TestEpub.idle(1000);
		// Pressing the schedule item opens the chapter progress panel.
		assertTrue(EPUBReader.myFBReaderApp.runActionWithResult("show_cheapterpercent", "open"));
		final View panel = EPUBReader.app.findViewById(R.id.chapterpercent_layout);
		final SeekBar seekBar = panel.findViewById(R.id.seekbar);
		// The bar runs from 0 to Total − 1, one step per page of the chapter, so progress 2 is
		// page 3.
		assertEquals(view().pagePosition().Total - 1, seekBar.getMax());
		seekBar.setProgress(2);
		// The page turn happens when tracking stops, so the listener is called directly after
		// setting the progress.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		assertEquals(3, view().getCurrentPageNumber());
		// The panel label shows page and chapter total, for example "3 / 12" when the chapter has
		// 12 pages.
		assertEquals("3 / " + view().pagePosition().Total, ((TextView) panel.findViewById(R.id.cp_pageno)).getText().toString());

		// Next and previous move a whole chapter and land on page 1 of it.
		panel.findViewById(R.id.cp_next_btn).performClick();
		assertEquals(1, section());
		assertEquals(1, view().getCurrentPageNumber());
		panel.findViewById(R.id.cp_previous_btn).performClick();
		assertEquals(0, section());
	}

	@Test
	public void searchListsTheHitsTenAtATimeAndATapGoesThere() throws Exception {
		final TestEpub book = tryBook();
		String two = TestEpub.paragraphs("beta", 30);
		// Inserts " sword " after "beta0 " to "beta19 ", adding 20 hits to chapter Two.
		for (int i = 0; i < 20; ++i) {
			two = two.replaceFirst("beta" + i + " ", "beta" + i + " sword ");
		}
		// The first paragraph of Two now holds 2 hits. With the 1 in chapter One and the 20
		// inserted, that gives the 23 expected below.
		book.chapters.put("Two", "<p>Another sword here and at the end a third sword</p>" + two);
		myController = book.open(myContext, TestEpub.options(myContext, "t3"));
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final EditText keyword = search.findViewById(R.id.search_keyword);
		// Searching with an empty keyword shows the welcome text instead of results.
		search.findViewById(R.id.search_button).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.txt_wel).getVisibility());

		// The keyword is capitalised while the book has "sword", so matching must ignore case.
		keyword.setText("Sword");
		search.findViewById(R.id.search_button).performClick();
		TestEpub.idle(200);
		assertEquals("23 results found", ((TextView) search.findViewById(R.id.search_result)).getText().toString());
		// Results come in pages of 10. Clicking position 10, one past the loaded rows, must not
		// close the screen.
		assertEquals(10, search.getListAdapter().getCount());
		search.getListView().performItemClick(null, 10, 10);
		assertFalse(search.isFinishing());
		final View row = search.getListAdapter().getView(2, null, search.getListView());
		// Row 2 is the second hit in chapter Two; its snippet is the text before the hit, ending
		// with the word itself.
		assertEquals("e and at the end a third sword", ((TextView) row.findViewById(R.id.list_content)).getText().toString());
		final View more = search.findViewById(R.id.loadMoreButton);
		// Two more loads bring 10 + 10 + 3 = 23 rows, and the button then shows the end-of-results
		// text.
		for (int i = 0; i < 2; ++i) {
			more.performClick();
			TestEpub.idle(200);
		}
		assertEquals(23, search.getListAdapter().getCount());
		assertEquals(myContext.getString(R.string.search_result_end), ((TextView) more).getText().toString());

		final int paragraph = view().getSectionStart(1);
		search.getListView().performItemClick(null, 1, 1);
		assertTrue(search.isFinishing());
		assertEquals(1, section());
		// Row 1 is the first hit in chapter Two, in its first paragraph, so the page must start no
		// later than one paragraph after the chapter start.
		assertTrue(view().getPage(ZLView.PageIndex.current).StartCursor.getParagraphIndex() <= paragraph + 1);
	}

	@Test
	public void aBookmarkOfThePageIsListedByChapterAfterReopeningAndLeadsBack() throws Exception {
		// A book id that was never opened has no bookmarks, before and after another book is
		// bookmarked.
		assertTrue(EPUBReader.getBookmarkOfBookID(myContext, "not-opened").isEmpty());
		myController = tryBook().open(myContext, TestEpub.options(myContext, "t4"));
		final View widget = EPUBReader.myMainView;
		TestEpub.tap(widget, widget.getWidth() / 2, 40);
		TestEpub.idle(1000);
		assertTrue(EPUBReader.myFBReaderApp.runActionWithResult("show_menu_view"));
		final View dropdown = EPUBReader.app.findViewById(R.id.img_btn_dropdown);
		TestEpub.touch(dropdown, MotionEvent.ACTION_DOWN, 1, 1);
		TestEpub.touch(dropdown, MotionEvent.ACTION_UP, 1, 1);
		// The bookmark button in the dropdown stores one bookmark for the current page.
		EPUBReader.app.findViewById(R.id.pb_bookmark).performClick();
		assertEquals(1, bookmarks().size());
		assertTrue(EPUBReader.getBookmarkOfBookID(myContext, "not-opened").isEmpty());
		assertTrue(myController.get().isCurrentBookmarkPage());
		// On a page that already has a bookmark, saving removes it; the second call adds it back,
		// and its start cursor is kept for the check after reopening.
		myController.get().saveCurrentPageToBookmark();
		assertEquals(0, bookmarks().size());
		myController.get().saveCurrentPageToBookmark();
		final ZLTextFixedPosition marked = view().getPage(ZLView.PageIndex.current).StartCursor;
		myController.pause().stop().destroy();

		myController = tryBook().open(myContext, TestEpub.options(myContext, "t4"));
		// The reader is moved to chapter Two first, so that the final click must really take it
		// back to chapter One.
		view().gotoPosition(view().getSectionStart(1), 0, 0);
		final LeftMenuActivity menu = Robolectric.buildActivity(LeftMenuActivity.class).setup().get();
		menu.findViewById(R.id.bookmark).performClick();
		final ExpandableListView list = menu.findViewById(R.id.bookmark_listview).findViewById(R.id.left_notes_listview);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.bookmark_listview).getVisibility());
		// Bookmarks are grouped by chapter title, so the one bookmark forms a single group titled
		// "One".
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("One", list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.header) instanceof TextView
				? ((TextView) list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.header)).getText().toString() : null);
		// Clicking list position 1 must return to the exact start cursor that was marked.
		shadowOf(list).performItemClick(1);
		assertEquals(marked, view().getPage(ZLView.PageIndex.current).StartCursor);
	}

	@Test
	public void aLongPressSelectsTextToHighlightOrAnnotate() throws Exception {
		myController = tryBook().open(myContext, TestEpub.options(myContext, "t5"));
		// A long press on a word selects only that word and draws a non-empty selection rectangle.
		longPress(TestEpub.locateWord("sword"), null);
		assertEquals("sword", view().getSelectedText());
		assertFalse(myController.get().mySelectionView.mySelectionRect.isEmpty());
		assertTrue(EPUBReader.myFBReaderApp.runActionWithResult("readpopup"));
		// Highlight stores a bookmark with style 1 and clears the selection.
		popupButton(R.id.btn_pop_highlight).performClick();
		assertEquals(1, bookmarks().size());
		assertEquals(1, bookmarks().get(0).getStyleId());
		assertTrue(view().isSelectionEmpty());

		// Dragging from "Go" to "end." selects across three paragraphs, joined with newlines, and
		// includes the link and note reference texts as they are laid out.
		longPress(TestEpub.locateWord("Go"), TestEpub.locateWord("end."));
		assertEquals("Go onwards, see the notenote1 or web.\nThen more words follow.\nAnd that is the end.", view().getSelectedText());
		// Note opens the note screen for the selection; saving stores a second bookmark that
		// carries the note text.
		popupButton(R.id.btn_pop_note).performClick();
		final AddNoteActiveity note = next(AddNoteActiveity.class);
		((TextView) note.findViewById(R.id.text_note)).setText("my note");
		note.findViewById(R.id.btn_note_save).performClick();
		assertEquals(2, bookmarks().size());
		assertEquals("my note", bookmarks().get(1).getAnnotationText());
		myController.pause().stop().destroy();

		myController = tryBook().open(myContext, TestEpub.options(myContext, "t5"));
		final LeftMenuActivity menu = Robolectric.buildActivity(LeftMenuActivity.class).setup().get();
		menu.findViewById(R.id.notes).performClick();
		final ExpandableListView list = menu.findViewById(R.id.notes_listview).findViewById(R.id.left_notes_listview);
		// After reopening, the notes list has both entries, the highlight and the note, under
		// chapter One.
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

		// Tapping text covered by the note shows that note's text in a popup.
		TestEpub.tap(EPUBReader.myMainView, TestEpub.locateWord("Go")[0], TestEpub.locateWord("Go")[1]);
		assertTrue(EPUBReader.myFBReaderApp.runActionWithResult("openFootnoteDialog"));
		assertEquals("my note", ((TextView) popupButton(R.id.notes_popup_text)).getText().toString());

		TestEpub.tap(EPUBReader.myMainView, 5, 5);
		final int[] sword = TestEpub.locateWord("sword");
		// A tap on the highlighted word opens the selection popup again, and delete removes that
		// bookmark, leaving 1.
		TestEpub.tap(EPUBReader.myMainView, sword[0], sword[1]);
		assertTrue(EPUBReader.myFBReaderApp.runActionWithResult("readpopup"));
		popupButton(R.id.btn_pop_delete).performClick();
		assertEquals(1, bookmarks().size());
	}

	@Test
	public void aNoteOverlappingAHighlightIsMergedWithIt() throws Exception {
		myController = tryBook().open(myContext, TestEpub.options(myContext, "t6"));
		// Paragraph p is the first paragraph after the start of chapter One, "A sword in the
		// stone." Positions are (paragraph, element, character).
		final int p = view().getSectionStart(0) + 1;
		// A highlight with style 1 covers elements 0 to 4 of p, "A sword in".
		final Bookmark highlight = new Bookmark(EPUBReader.myFBReaderApp.Model.Book, "", new ZLTextFixedPosition(p, 0, 0),
				new ZLTextFixedPosition(p, 4, 5), "A sword in", "", "", "One", "1", true, 1, "chap1.xhtml", p + "/0/1", "");
		EPUBReader.myFBReaderApp.Collection.saveBookmark(highlight);
		// A style 0 mark on element 2 alone, "sword", stored next to the highlight.
		final Bookmark mark = new Bookmark(EPUBReader.myFBReaderApp.Model.Book, "", new ZLTextFixedPosition(p, 2, 0),
				new ZLTextFixedPosition(p, 2, 5), "sword", "", "", "One", "1", true, 0, "chap1.xhtml", p + "/0/1", "");
		EPUBReader.myFBReaderApp.Collection.saveBookmark(mark);

		// The note runs from element 4 to element 8, char 6, so it overlaps the highlight at
		// element 4.
		final Intent intent = new Intent(myContext, AddNoteActiveity.class)
				.putExtra("selectedText", "in the stone.").putExtra("percent", "1")
				.putExtra("startPosition", new ZLTextFixedPosition(p, 4, 0)).putExtra("endPosition", new ZLTextFixedPosition(p, 8, 6));
		final AddNoteActiveity note = Robolectric.buildActivity(AddNoteActiveity.class, intent).setup().get();
		((TextView) note.findViewById(R.id.text_note)).setText("merged");
		note.findViewById(R.id.btn_note_save).performClick();

		final List<Bookmark> stored = bookmarks();
		// The overlapping highlight is replaced, not kept, so 2 remain. The style 0 mark is
		// untouched, and the merged entry spans from the highlight's start to the note's end with
		// the joined text.
		assertEquals(2, stored.size());
		assertEquals(0, stored.get(0).getStyleId());
		final Bookmark merged = stored.get(1);
		assertEquals(new ZLTextFixedPosition(p, 0, 0), new ZLTextFixedPosition(merged));
		assertEquals(new ZLTextFixedPosition(p, 8, 6), new ZLTextFixedPosition(merged.getEnd()));
		assertEquals("A sword in the stone.", merged.getText());
		assertEquals("merged", merged.getAnnotationText());

		// a note on words inside that highlight is kept too
		final Intent inside = new Intent(myContext, AddNoteActiveity.class)
				.putExtra("selectedText", "sword in").putExtra("percent", "1")
				.putExtra("startPosition", new ZLTextFixedPosition(p, 2, 0)).putExtra("endPosition", new ZLTextFixedPosition(p, 4, 5));
		final AddNoteActiveity second = Robolectric.buildActivity(AddNoteActiveity.class, inside).setup().get();
		((TextView) second.findViewById(R.id.text_note)).setText("kept");
		second.findViewById(R.id.btn_note_save).performClick();
		assertEquals(3, bookmarks().size());
		assertEquals("kept", bookmarks().get(2).getAnnotationText());
	}

	@Test
	public void theDictionaryLooksUpTheSelectedWord() throws Exception {
		myController = tryBook().open(myContext, TestEpub.options(myContext, "t7"));
		// The selected word is taken with its trailing period, and that exact text ends the
		// dictionary address.
		longPress(TestEpub.locateWord("stone."), null);
		popupButton(R.id.btn_pop_dictionary).performClick();
		final WebViewActivity dictionary = next(WebViewActivity.class);
		final WebView web = dictionary.findViewById(R.id.dict_webview);
		assertEquals("https://www.iciba.com/stone.", shadowOf(web).getLastLoadedUrl());
		// The back control of the dictionary screen starts hidden.
		assertEquals(View.GONE, dictionary.findViewById(R.id.dict_goback).getVisibility());
	}

	@Test
	public void aVideoIsTakenOutOfTheBookAndPlayed() throws Exception {
		myController = tryBook().open(myContext, TestEpub.options(myContext, "t8"));
		// The video's path in the reader's cache; it is deleted first, so its existence after the
		// tap shows that the tap extracted it.
		final File clip = new File(EPUBReader.dataDir + "/cache/.Test book/OEBPS/clip.mp4");
		clip.delete();
		final int[] at = TestEpub.locateRegion(ZLTextVideoRegionSoul.class, 0);
		TestEpub.tap(EPUBReader.myMainView, at[0], at[1]);
		assertTrue(clip.exists());
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's player is given the extracted file's path.
		assertEquals(clip.getPath(), shadowOf((VideoView) dialog.findViewById(R.id.VideoView1)).getVideoPath());
		dialog.findViewById(R.id.play_btn).performClick();
		dialog.findViewById(R.id.pause_btn).performClick();
		// Play, pause and play again leave the pause button visible.
		dialog.findViewById(R.id.play_btn).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.pause_btn).getVisibility());
		dialog.dismiss();
	}

	@Test
	public void anImageOpensAloneAndAGroupOpensInTheSlider() throws Exception {
		myController = tryBook().open(myContext, TestEpub.options(myContext, "t9"));
		// Image region 0 is the single picture, which opens in the one-image dialog with a loaded
		// bitmap.
		int[] at = TestEpub.locateRegion(ZLTextImageRegionSoul.class, 0);
		TestEpub.tap(EPUBReader.myMainView, at[0], at[1]);
		assertTrue(EPUBReader.openImageDialog.isShowing());
		assertNotNull(((android.graphics.drawable.BitmapDrawable) ((ImageView) EPUBReader.openImageDialog.findViewById(R.id.img_uri)).getDrawable()).getBitmap());
		EPUBReader.openImageDialog.dismiss();

		// Region 2 is the second picture of the pair, so the slider opens with 2 items at item 1,
		// the one tapped.
		at = TestEpub.locateRegion(ZLTextImageRegionSoul.class, 2);
		TestEpub.tap(EPUBReader.myMainView, at[0], at[1]);
		assertTrue(EPUBReader.openPhotolistImageDialog.isShowing());
		final androidx.viewpager.widget.ViewPager pager = EPUBReader.openPhotolistImageDialog.findViewById(R.id.photolist_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertTrue(EPUBReader.myFBReaderApp.runActionWithResult("photolist"));
		EPUBReader.openPhotolistImageDialog.dismiss();
		// A theme change rebuilds the page cache; the tapped image is still the one shown first.
		((ViewGroup) EPUBReader.app.findViewById(R.id.li_color_style)).getChildAt(2).performClick();
		TestEpub.tap(EPUBReader.myMainView, at[0], at[1]);
		assertTrue(EPUBReader.openPhotolistImageDialog.isShowing());
		assertEquals(1, pager.getCurrentItem());
		EPUBReader.openPhotolistImageDialog.dismiss();

		// In chapter Two the images are in an image slider block; a tap inside it opens the slider
		// at its first item.
		view().gotoPosition(view().getSectionStart(1), 0, 0);
		at = TestEpub.locateRegion(com.cydenix.ereader.pz.ZLTextImageSliderRegionSoul.class, 0);
		TestEpub.tap(EPUBReader.myMainView, at[0] + 10, at[1] + 10);
		assertTrue(EPUBReader.openPhotolistImageDialog.isShowing());
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void linksJumpFootnotesPopUpAndWebLinksOpenTheWebView() throws Exception {
		myController = tryBook().open(myContext, TestEpub.options(myContext, "t10"));
		// Hyperlink region 1 is the note reference, which shows the footnote text in a popup.
		int[] at = TestEpub.locateRegion(ZLTextHyperlinkRegionSoul.class, 1);
		TestEpub.tap(EPUBReader.myMainView, at[0], at[1]);
		final PopupWindow footnote = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(footnote.isShowing());
		assertEquals("The footnote text.", ((TextView) footnote.getContentView().findViewById(R.id.noteText)).getText().toString());

		at = TestEpub.locateRegion(ZLTextHyperlinkRegionSoul.class, 2);
		// The first tap on the web link only closes the footnote popup; the second opens the web
		// view with the link's address.
		TestEpub.tap(EPUBReader.myMainView, at[0], at[1]);
		assertFalse(footnote.isShowing());
		TestEpub.tap(EPUBReader.myMainView, at[0], at[1]);
		final WebViewActivity web = next(WebViewActivity.class);
		assertEquals("https://example.com/more", shadowOf((WebView) web.findViewById(R.id.dict_webview)).getLastLoadedUrl());

		// Region 0 is the link to the second chapter file, which moves the reader to section 1.
		at = TestEpub.locateRegion(ZLTextHyperlinkRegionSoul.class, 0);
		TestEpub.tap(EPUBReader.myMainView, at[0], at[1]);
		assertEquals(1, section());
	}
}
