/*
 * Tests the reader's navigation and menus: opening, page turns, right-to-left flow, two-page
 * landscape spreads, vertical sub-pages, data.txt parsing, zoom, the resume dialog, menu bars, the
 * catalog, the table of contents, the seek bar and bookmarks. Each test builds a book through
 * ReaderBook, acts on views found by id or by type, and runs the looper with ReaderBook.idle. It
 * then checks the pager position, the state of BookSetting or a file in the book folder. pager()
 * and view() search the live window on every call, so after a reopen they find the new reader's
 * views.
 */
package com.symetor.maestro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.martinappl.components.ui.containers.FeatureCoverFlow;
import com.symetor.maestro.bean.BookPage;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.pages.HorizontalViewPageActivity;
import com.symetor.maestro.widgets.HorizontalViewPager;
import com.symetor.maestro.widgets.PageView;
import com.symetor.maestro.widgets.TocView;
import com.symetor.maestro.widgets.VerticalViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The interactive reader's jobs, each from the way the shell opens a book. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {
	/**
	 * Three single pages, one per line, as "name:width:height".
	 */
	static final String THREE = "P1.jpg:60:80\nP2.jpg:60:80\nP3.jpg:60:80\n";
	ReaderBook book;
	HorizontalViewPageActivity reader;

	@After
	public void tearDown() {
		if (book != null)
			book.close();
	}

	private void openThree() throws Exception {
		book = new ReaderBook(THREE, "P1.jpg", "P2.jpg", "P3.jpg");
		reader = book.open();
	}

	private HorizontalViewPager pager() {
		return ReaderBook.find(reader.getWindow().getDecorView(), HorizontalViewPager.class).get(0);
	}

	private View view(int id) {
		return reader.findViewById(id);
	}

	/**
	 * Jumps without animation, then runs the looper so the page-change handling updates
	 * BookSetting.
	 */
	private void turnTo(int position) {
		pager().setCurrentItem(position, false);
		ReaderBook.idle();
	}

	/** A finger drawn across the screen at mid-height, from and to the given fractions of its width. */
	private void swipe(float from, float to) {
		View screen = reader.getWindow().getDecorView();
		float w = screen.getWidth(), y = screen.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * w, y, 0));
		// Thirty moves 5 ms apart, then the finger lifts at t + 155. For example, swipe(0.4f,
		// 0.1f) on a 1000 px wide screen runs from x = 400 to x = 100 in 10 px steps, a leftward
		// drag that turns forward.
		for (int i = 1; i <= 30; i++)
			reader.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 5, MotionEvent.ACTION_MOVE, (from + (to - from) * i / 30) * w, y, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 155, MotionEvent.ACTION_UP, to * w, y, 0));
		// The screen draws its frames, so the pager settles on the spread it turns to.
		Bitmap frame = Bitmap.createBitmap((int) w, screen.getHeight(), Bitmap.Config.RGB_565);
		for (int i = 0; i < 3; i++) {
			ReaderBook.idle();
			screen.draw(new Canvas(frame));
		}
	}

	@Test
	public void opensOnFirstPageWithoutSplashVideo() throws Exception {
		openThree();
		// Portrait shows one page per item, so three lines make three items.
		assertEquals(3, pager().getAdapter().getCount());
		assertEquals(0, pager().getCurrentItem());
		assertEquals("P1.jpg", BookSetting.getInstance().getCurrentPageName());
		// The picture is ready here only because ReaderBook.open waited for it.
		assertTrue(ReaderBook.find(pager(), PageView.class).get(0).getBgPrepared());
	}

	@Test
	public void turnsPagesAndKeepsTheCurrentPageName() throws Exception {
		openThree();
		turnTo(2);
		assertEquals("P3.jpg", BookSetting.getInstance().getCurrentPageName());
		// The position is found by page name: P2.jpg sits at position 1.
		BookSetting.getInstance().goToPageByName(reader, "P2.jpg");
		ReaderBook.idle();
		assertEquals(1, pager().getCurrentItem());
	}

	@Test
	public void rightToLeftBookStartsOnTheLastPosition() throws Exception {
		// With flow RIGHT, the page order is reversed. P3 takes position 0 and P1 takes position
		// 2, where the reader starts.
		book = new ReaderBook(THREE, "P1.jpg", "P2.jpg", "P3.jpg").write("maestro_setting.xml", "<flow>RIGHT</flow>");
		reader = book.open();
		assertEquals(2, pager().getCurrentItem());
		// The last data.txt line is position 0, so the first page sits at the end.
		assertEquals("P3.jpg", BookSetting.getInstance().getPages().getPages().get(0).getPageName());
		assertEquals("P1.jpg", BookSetting.getInstance().getCurrentPageName());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeSpreadsHoldTwoPagesWhenTheBookAllowsThem() throws Exception {
		// Four pages in landscape with allow2pages set to YES.
		book = new ReaderBook(THREE + "P4.jpg:60:80\n", "P1.jpg", "P2.jpg", "P3.jpg", "P4.jpg")
				.write("maestro_setting.xml", "<allow2pages>YES</allow2pages>");
		reader = book.open();
		// 2 is the number of pages per spread, not the number of spreads.
		assertEquals(2, BookSetting.getInstance().getBookPageTotal(reader));
		// The cover stands alone on the right; then pairs follow: [ ,P1] [P2,P3] [P4, ].
		assertEquals(3, pager().getAdapter().getCount());
		// Each pager child holds one VerticalViewPager per half, so dividing the total count by
		// the child count gives 2.
		assertEquals(2, ReaderBook.find(pager(), VerticalViewPager.class).size() / pager().getChildCount());
		// One swipe turns from the cover spread's empty left half, and one from a page of the next spread.
		swipe(0.4f, 0.1f);
		assertEquals(1, pager().getCurrentItem());
		swipe(0.4f, 0.1f);
		assertEquals(2, pager().getCurrentItem());
	}

	@Test
	public void subPagesTurnVertically() throws Exception {
		// The first line holds three sub-pages, and the test expects both "|" and "," to separate
		// them. The line without a size still parses.
		book = new ReaderBook("P1.jpg:60:80|P1b.jpg:60:80,P1c.jpg\nP2.jpg\n", "P1.jpg", "P1b.jpg", "P1c.jpg", "P2.jpg");
		reader = book.open();
		VerticalViewPager left = ReaderBook.find(pager(), VerticalViewPager.class).get(0);
		assertEquals(3, left.getAdapter().getCount());
		BookSetting.getInstance().goToPageByName(reader, "P1c.jpg");
		ReaderBook.idle();
		// The sub-pages of a line stack in a VerticalViewPager, so P1c.jpg is item 2 there while
		// the horizontal pager stays on position 0.
		assertEquals(2, left.getCurrentItem());
	}

	@Test
	public void dataTxtRules() throws Exception {
		// Covers a CRLF ending, a sub-page without a size (width 0) and a non-numeric width,
		// "P2.jpg:x", which is read as 0 rather than failing the parse.
		book = new ReaderBook("P1.jpg:60:80|P1b.jpg:61:81,P1c.jpg\r\nP2.jpg:x\n", "P1.jpg", "P1b.jpg", "P1c.jpg", "P2.jpg");
		reader = book.open();
		List<BookPage> spreads = BookSetting.getInstance().getPages().getPages();
		assertEquals(2, spreads.size());
		BookPage first = spreads.get(0);
		assertEquals("P1.jpg", first.getPageName());
		assertEquals(60, first.getPageWidth());
		assertEquals(80, first.getPageHeight());
		assertEquals(3, first.getPages().size());
		assertEquals("P1b.jpg", first.getPages().get(1).getPageName());
		assertEquals(61, first.getPages().get(1).getPageWidth());
		assertEquals(0, first.getPages().get(2).getPageWidth());
		// A child's index is its place within the line; a spread's index is its line number from
		// 0.
		assertEquals(2, first.getPages().get(2).getChildPageIndex());
		assertEquals(1, spreads.get(1).getPageIndex());
		assertEquals(0, spreads.get(1).getPageWidth());
		// With a "data" file beside it, data.txt is not read again.
		book.write("data", "").write("data.txt", "Q.jpg\n");
		// analysis is run again on the same BookSetting. Only the "data" file written just before
		// should keep Q.jpg out.
		BookSetting.getInstance().analysis(reader, BookSetting.getInstance());
		assertEquals("P1.jpg", BookSetting.getInstance().getPages().getPages().get(0).getPageName());
	}

	@Test
	public void doubleTapZoomsAndDragPans() throws Exception {
		openThree();
		PageView page = ReaderBook.find(pager(), PageView.class).get(0);
		// A fixed 40×50 layout gives the page a size, so the scale and the scroll bounds can be
		// worked out without a real screen.
		page.layout(0, 0, 40, 50);
		assertEquals(1f, page.getScale(), 0.01);
		page.onDoubleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 25, 0));
		assertEquals(2f, page.getScale(), 0.01);
		page.scrollTo(1000, 1000);
		// The scroll is clamped to the scaled width minus the view width. At scale 2 on a 40 px
		// wide page that is about 80 − 40 = 40.
		assertEquals(page.getScaledWidth() - page.getWidth(), page.getScrollX());
		assertTrue(page.canScrollHorizontally(-1));
		page.onDoubleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 25, 0));
		page.onDoubleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 25, 0));
		// The scale is back to 1 only after two further double-taps, so zoom passes through
		// another step after 2×.
		assertEquals(1f, page.getScale(), 0.01);
	}

	@Test
	public void reopeningOffersTheSavedPage() throws Exception {
		openThree();
		turnTo(2);
		book.close();
		// Closing on position 2 writes the page name, P3.jpg, to default_page.
		assertEquals("P3.jpg", book.read("default_page"));
		// Clears earlier dialogs, so getLatestDialog can only return the one the reopened reader
		// shows.
		ShadowDialog.reset();
		reader = book.open();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		// Accepting the offer moves the reader to the saved page, position 2.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ReaderBook.idle();
		assertEquals(2, pager().getCurrentItem());
	}

	@Test
	public void singleTapShowsAndHidesTheMenuBars() throws Exception {
		openThree();
		View topbar = view(R.id.topbar_layout);
		// Both bars start hidden; each confirmed single tap on a page flips them.
		assertEquals(View.GONE, topbar.getVisibility());
		PageView page = ReaderBook.find(pager(), PageView.class).get(0);
		long t = SystemClock.uptimeMillis();
		page.onSingleTapConfirmed(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		ReaderBook.idle();
		assertEquals(View.VISIBLE, topbar.getVisibility());
		assertEquals(View.VISIBLE, view(R.id.bottombar_layout).getVisibility());
		page.onSingleTapConfirmed(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		ReaderBook.idle();
		assertEquals(View.GONE, topbar.getVisibility());
	}

	@Test
	public void catalogOpensIndexAndItsPageLinksJump() throws Exception {
		book = new ReaderBook(THREE, "P1.jpg", "P2.jpg", "P3.jpg")
				.write("index.html", "<a href=\"page://P3.jpg\">Three</a>");
		reader = book.open();
		View catalog = view(R.id.catalog);
		assertEquals(View.VISIBLE, catalog.getVisibility());
		catalog.performClick();
		ReaderBook.idle();
		WebView web = (WebView) view(R.id.index_webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("file://" + book.folder + "/index.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "page://P3.jpg"));
		ReaderBook.idle();
		assertEquals(2, pager().getCurrentItem());
	}

	@Test
	public void tableOfContentsListsThePagesAsAGridOrInRows() throws Exception {
		openThree();
		view(R.id.toc).performClick();
		ReaderBook.idle();
		TocView toc = ReaderBook.find(view(R.id.mainContainer), TocView.class).get(0);
		RecyclerView list = ReaderBook.find(toc, RecyclerView.class).get(0);
		// Three single pages are listed as a grid with one cell each.
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals(androidx.recyclerview.widget.GridLayoutManager.class, list.getLayoutManager().getClass());
		BookPage tree = new BookPage();
		// getTocList fills the BookPage it is given, here with one child per line.
		BookSetting.getInstance().getTocList(tree);
		assertEquals("P2.jpg", tree.getPages().get(1).getPageName());
		book.close();

		// The second book reuses the book1 folder. P3.jpg from the first book is still on disk,
		// but data.txt names only two lines.
		book = new ReaderBook("P1.jpg|P1b.jpg\nP2.jpg\n", "P1.jpg", "P1b.jpg", "P2.jpg");
		reader = book.open();
		view(R.id.toc).performClick();
		ReaderBook.idle();
		list = ReaderBook.find(ReaderBook.find(view(R.id.mainContainer), TocView.class).get(0), RecyclerView.class).get(0);
		// A book with sub-pages is listed in rows, one per data.txt line, so there are 2 items.
		assertEquals(androidx.recyclerview.widget.LinearLayoutManager.class, list.getLayoutManager().getClass());
		assertEquals(2, list.getAdapter().getItemCount());
	}

	@Test
	public void seekBarShowsCoversWhileDraggedAndJumpsOnRelease() throws Exception {
		openThree();
		SeekBar seek = (SeekBar) view(R.id.seekbar);
		// The seek bar's range is pages minus one, here 0 to 2.
		assertEquals(2, seek.getMax());
		FrameLayout covers = (FrameLayout) view(R.id.seekContainer);
		seek.setProgress(2);
		// While the bar is dragged, one cover flow opens at the seek position. Releasing the bar
		// removes it and moves the pager there.
		shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
		List<FeatureCoverFlow> flows = ReaderBook.find(covers, FeatureCoverFlow.class);
		assertEquals(1, flows.size());
		assertEquals(2, flows.get(0).getScrollPosition());
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		ReaderBook.idle();
		assertTrue(ReaderBook.find(covers, FeatureCoverFlow.class).isEmpty());
		assertEquals(2, pager().getCurrentItem());
	}

	@Test
	public void bookmarksAreAddedListedJumpedToAndRemoved() throws Exception {
		openThree();
		turnTo(1);
		// The bookmark panel must be opened before its add button is clicked.
		view(R.id.bookmark).performClick();
		ReaderBook.idle();
		view(R.id.addbookmark_text).performClick();
		ReaderBook.idle();
		assertTrue(book.read("bookmarks.plist").contains("<string>P2.jpg</string>"));
		RecyclerView list = (RecyclerView) view(R.id.bookmark_recyclerview);
		assertEquals(1, list.getAdapter().getItemCount());
		turnTo(2);
		// The list has no row views until it is measured and laid out, so without this
		// getChildAt(0) would return null.
		list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 400, 400);
		list.getChildAt(0).findViewById(R.id.img_bookmark).performClick();
		ReaderBook.idle();
		// The row's image jumps back to the bookmarked page, P2.jpg, from position 2.
		assertEquals(1, pager().getCurrentItem());
		// true means a bookmark was removed. The plist is rewritten without the page.
		assertTrue(BookSetting.getInstance().deleteBookMark("P2.jpg"));
		assertFalse(book.read("bookmarks.plist").contains("P2.jpg"));
	}
}
