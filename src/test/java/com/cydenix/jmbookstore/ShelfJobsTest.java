/*
 * Each test starts from JobScreens.freshStart with three shelf folders, Cedar, apple and Birch,
 * and the main activity open, then works one screen through its views. JobScreens supplies the
 * shared helpers: shelf reads titles off a grid, waitFor polls, alert and message read the latest
 * dialog, and joyCode enters a channel code. A screen reached from another is built by next() from
 * the intent that was really started; other screens are built straight from IntentExtraManager's
 * intents. Several tests first enter code HARBOUR so the server's channel and its issues are
 * known.
 */
package com.cydenix.jmbookstore;

import static com.cydenix.jmbookstore.JobScreens.alert;
import static com.cydenix.jmbookstore.JobScreens.idle;
import static com.cydenix.jmbookstore.JobScreens.joyCode;
import static com.cydenix.jmbookstore.JobScreens.longPress;
import static com.cydenix.jmbookstore.JobScreens.message;
import static com.cydenix.jmbookstore.JobScreens.row;
import static com.cydenix.jmbookstore.JobScreens.shelf;
import static com.cydenix.jmbookstore.JobScreens.tap;
import static com.cydenix.jmbookstore.JobScreens.texts;
import static com.cydenix.jmbookstore.JobScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.LocalFileBean;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.model.JoyMagazineChlidModel;
import com.cydenix.jmbookstore.object.IntentExtraManager;
import com.cydenix.jmbookstore.sort.SortManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shelf's jobs, tried as a user with three book folders on the shelf: sort, search,
 * the keyword grid, book info, history, the help pager, a web page and the bookshelf screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest {

	/**
	 * Set fresh in start() before each test.
	 */
	private Application app;
	private MainActivity main;

	@Before
	public void start() throws Exception {
		standin.StoreServer.start();
		app = JobScreens.freshStart();
		// The lower-case "apple" shows whether name sorting ignores case.
		JobScreens.shelfFolders("Cedar", "apple", "Birch");
		main = JobScreens.startMain();
	}

	private View grid() {
		return main.findViewById(R.id.mainView);
	}

	/**
	 * Checks the class of the next started activity, then builds it from that very intent so its
	 * extras arrive, and idles 300 ms while it loads.
	 */
	private <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		idle(300);
		return screen;
	}

	@Test
	public void sortPickerReordersTheShelf() throws Exception {
		// This button opens the sort picker dialog.
		main.findViewById(R.id.left_img2).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.sort_item)).setValue(0);
		((NumberPicker) picker.findViewById(R.id.sort_order)).setValue(1);
		picker.findViewById(R.id.btn_ok).performClick();
		// Item 0 sorts by name ignoring case, and order 1 reverses it, so apple, Birch, Cedar
		// becomes Cedar, Birch, apple.
		waitFor(() -> shelf(grid()).equals(Arrays.asList("Cedar", "Birch", "apple")));
		assertEquals(Arrays.asList("Cedar", "Birch", "apple"), shelf(grid()));

		main.findViewById(R.id.left_img2).performClick();
		picker = ShadowDialog.getLatestDialog();
		// The picker reopens showing the saved order 1.
		assertEquals(1, ((NumberPicker) picker.findViewById(R.id.sort_order)).getValue());
		((NumberPicker) picker.findViewById(R.id.sort_order)).setValue(0);
		// Cancel drops the change to order 0, so the shelf keeps its descending order.
		picker.findViewById(R.id.btn_cancel).performClick();
		idle(300);
		assertEquals(Arrays.asList("Cedar", "Birch", "apple"), shelf(grid()));
	}

	@Test
	public void sortRulesItemByOrder() throws Exception {
		File dir = new File(Values.getCacheDir(app, "/publish", true));
		List<BookInterface> books = new ArrayList<>();
		String[] names = {"apple", "Birch", "Cedar"};
		// By modified time, Birch (1,000,000) comes before Cedar (2,000,000) and apple
		// (3,000,000), which is row 1 of the table below; by read date, Cedar (10) comes before
		// apple (20) and Birch (30), which is row 2.
		long[] modified = {3000000L, 1000000L, 2000000L};
		long[] read = {20L, 30L, 10L};
		for (int i = 0; i < 3; i++) {
			File file = new File(dir, names[i]);
			// setLastModified reports failure by returning false, not by throwing, so it is
			// asserted.
			assertTrue(file.setLastModified(modified[i]));
			LocalFileBean book = new LocalFileBean(file);
			book.setRead_date(read[i]);
			books.add(book);
		}
		SortManager sort = SortManager.getInstance();
		List<BookInterface> unsorted = new ArrayList<>(books);
		// With no saved sort choice, sorting must leave the list in the order it came in.
		app.getSharedPreferences("sort", 0).edit().clear().commit();
		sort.doSortWithBookInterface(books);
		assertEquals(unsorted, books);

		// Ascending result for each item: 0 name, 1 modified time, 2 read date.
		String[][] ascending = {{"apple", "Birch", "Cedar"}, {"Birch", "Cedar", "apple"}, {"Cedar", "apple", "Birch"}};
		for (int item = 0; item < 3; item++) {
			for (int order = 0; order < 2; order++) {
				sort.saveSortItemByPosition(item);
				sort.saveSortOrderByPosition(order);
				// The same list is sorted again in every round, so each result must not depend on
				// the order left by the round before.
				sort.doSortWithBookInterface(books);
				List<String> expected = new ArrayList<>(Arrays.asList(ascending[item]));
				// Order 1 is the exact reverse of ascending.
				if (order == 1) java.util.Collections.reverse(expected);
				List<String> got = new ArrayList<>();
				for (BookInterface book : books) got.add(book.getBookTitle());
				assertEquals("item " + item + " order " + order, expected, got);
			}
		}
	}

	@Test
	public void searchFindsOneBookEmptyShowsShelfAndCodeFetchesChannel() throws Exception {
		// The search panel lists all three shelf books while its field is empty.
		main.findViewById(R.id.btn_search_pro).performClick();
		Dialog panel = ShadowDialog.getLatestDialog();
		EditText field = panel.findViewById(R.id.edittxt_search);
		View results = panel.getWindow().getDecorView();
		idle(200);
		assertEquals(3, JobScreens.titles(results, R.id.search_recyclerView, R.id.row_title).size());

		// "BIR" matches Birch regardless of case.
		field.setText("BIR");
		idle(200);
		assertEquals(Arrays.asList("Birch"), JobScreens.titles(results, R.id.search_recyclerView, R.id.row_title));

		// Cancel clears the field and the list shows the whole shelf again.
		panel.findViewById(R.id.btn_cancel).performClick();
		idle(200);
		assertEquals("", field.getText().toString());
		assertEquals(3, JobScreens.titles(results, R.id.search_recyclerView, R.id.row_title).size());

		// A "#" prefix makes Enter fetch that channel onto the shelf, and the panel then closes.
		field.setText("#HARBOUR");
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> shelf(grid()).contains("Harbour Stories"));
		assertTrue(shelf(grid()).contains("Harbour Stories"));
		waitFor(() -> !panel.isShowing());
		assertTrue(!panel.isShowing());
	}

	@Test
	public void keywordGridMatchesIssueNameCodeTextAndTagsInAnyCase() throws Exception {
		joyCode(main, "HARBOUR");
		// Each row holds the keyword first, then the titles expected; a null marks a keyword with
		// no match. "joy_501" is the issue code in lower case, and "harbour" matches both issues.
		String[][] cases = {{"ferry", "The Ferry"}, {"DAWN", "The Ferry"}, {"joy_501", "The Lighthouse"},
				{"harbour", "The Ferry", "The Lighthouse"}, {"nothing like this", null}};
		for (String[] found : cases) {
			Activity results = Robolectric.buildActivity(GridLayoutActivity.class,
					IntentExtraManager.startGridActivityByKeyword(app, found[0])).setup().get();
			waitFor(() -> shelf(results.getWindow().getDecorView()).size() == found.length - 1
					&& (found[1] == null || shelf(results.getWindow().getDecorView()).contains(found[1])));
			List<String> expected = new ArrayList<>(Arrays.asList(found).subList(1, found.length));
			// Removing the null marker makes the no-match case expect an empty list.
			expected.remove(null);
			List<String> got = shelf(results.getWindow().getDecorView());
			// Results come in no fixed order, so they are sorted to match the alphabetical
			// expected list.
			java.util.Collections.sort(got);
			assertEquals(found[0], expected, got);
			assertEquals(app.getString(R.string.keyword_result), ((TextView) results.findViewById(R.id.title_txt)).getText().toString());
		}
	}

	@Test
	public void bookInfoShowsTheIssuesFields() throws Exception {
		joyCode(main, "HARBOUR");
		BookInfoActivity info = Robolectric.buildActivity(BookInfoActivity.class,
				IntentExtraManager.startBookInfoActivity(app, "JOY_501", Values.ServerType.JOYREADER)).setup().get();
		idle(300);
		assertEquals("The Lighthouse", ((TextView) info.findViewById(R.id.txt_title)).getText().toString());
		// The short description is the release-date label followed directly by the date.
		assertEquals(app.getString(R.string.release_date) + "2024-02-01", ((TextView) info.findViewById(R.id.txt_short_desc)).getText().toString());
		String description = ((TextView) info.findViewById(R.id.txt_cover_desc)).getText().toString();
		// The description's text must appear with no literal "<br>" left in it.
		assertTrue(description, description.contains("Who keeps the light?") && !description.contains("<br>"));
		assertEquals(app.getString(R.string.download_txt), ((TextView) info.findViewById(R.id.btn_read)).getText().toString());

		info.findViewById(R.id.btn_fav).performClick();
		// Without a login, the favourite button only shows this prompt.
		assertEquals(app.getString(R.string.dialog_please_login), message(alert()));
		info.findViewById(R.id.btn_read).performClick();
		// The issue is not downloaded yet, so read shows the download prompt.
		assertEquals(app.getString(R.string.download_txt), message(alert()));
	}

	@Test
	public void historyListsTheOpenedIssueAndForgetsIt() throws Exception {
		joyCode(main, "HARBOUR");
		// Tapping the channel's grid cell opens its GridLayoutActivity.
		tap(main.findViewById(R.id.publisher_recyclerView), shelf(grid()).indexOf("Harbour Stories"));
		GridLayoutActivity channel = next(main, GridLayoutActivity.class);
		View issues = channel.getWindow().getDecorView();
		waitFor(() -> shelf(issues).contains("The Lighthouse"));
		tap(channel.findViewById(R.id.publisher_recyclerView), shelf(issues).indexOf("The Lighthouse"));
		// The first tap on an issue that is not yet downloaded asks whether to download it; the
		// positive button confirms.
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		BookInterface issue = JoyMagazineChlidModel.getInstance().getBookById("JOY_501");
		waitFor(() -> issue.getDownloadBookBean().getStatus() == 10);
		// Once the download reaches status 10, a second tap opens the issue, which puts it in the
		// history.
		tap(channel.findViewById(R.id.publisher_recyclerView), shelf(issues).indexOf("The Lighthouse"));
		idle(300);

		BookHistoryActivity history = Robolectric.buildActivity(BookHistoryActivity.class,
				IntentExtraManager.startHistroyActivity(app)).setup().get();
		View list = history.getWindow().getDecorView();
		waitFor(() -> JobScreens.titles(list, R.id.history_recyclerView, R.id.txt_item).contains("The Lighthouse"));
		// row() gives the adapter position of the title, or a negative value when it is absent.
		int at = row(list, R.id.history_recyclerView, R.id.txt_item, "The Lighthouse");
		assertTrue(at >= 0);
		longPress(history.findViewById(R.id.history_recyclerView), at);
		assertEquals(app.getString(R.string.dialog_delete_history), message(alert()));
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(300);
		// A fresh history screen proves the removal was stored, not just dropped from the old
		// adapter.
		BookHistoryActivity again = Robolectric.buildActivity(BookHistoryActivity.class,
				IntentExtraManager.startHistroyActivity(app)).setup().get();
		idle(300);
		assertTrue(!JobScreens.titles(again.getWindow().getDecorView(), R.id.history_recyclerView, R.id.txt_item).contains("The Lighthouse"));
	}

	@Test
	public void helpPagerShowsTheServedImages() throws Exception {
		// The right menu entry at position 1 opens the help pager.
		tap(main.findViewById(R.id.menu_right_recyclerView), 1);
		ImageDetailActivity help = next(main, ImageDetailActivity.class);
		ViewPager pager = help.findViewById(R.id.img_pager);
		waitFor(() -> pager.getAdapter() != null);
		// The served help has two images.
		assertEquals(2, pager.getAdapter().getCount());
		waitFor(() -> ((android.widget.ImageView) pager.getChildAt(0)).getDrawable() != null);
		assertTrue(((android.widget.ImageView) pager.getChildAt(0)).getDrawable() != null);
		assertEquals(app.getString(R.string.menu_right_help), ((TextView) help.findViewById(R.id.title_txt)).getText().toString());

		ImageDetailActivity pictures = Robolectric.buildActivity(ImageDetailActivity.class,
				IntentExtraManager.startHelpWithImagesActivity(app)).setup().get();
		// The pager built from IntentExtraManager's help-with-images intent holds three pages, not
		// the two served ones.
		assertEquals(3, ((ViewPager) pictures.findViewById(R.id.img_pager)).getAdapter().getCount());
	}

	@Test
	public void webPageLoadsItsUrlUnderItsTitle() throws Exception {
		String url = "https://bookshop-server.example/jmbookstore/inapp_support/";
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				IntentExtraManager.startWebViewWithTitle(app, url, "Support")).setup().get();
		assertEquals("Support", ((TextView) page.findViewById(R.id.title_txt)).getText().toString());
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void bookShelfScreenListsTheShelf() throws Exception {
		BookShelfActivity shelfScreen = Robolectric.buildActivity(BookShelfActivity.class,
				IntentExtraManager.startBookShelf(app)).setup().get();
		View screen = shelfScreen.getWindow().getDecorView();
		// Waits until all three shelf folders are shown.
		waitFor(() -> shelf(screen).size() == 3);
		assertEquals(3, shelf(screen).size());
		assertEquals(app.getString(R.string.book_menu_bookshelf), ((TextView) shelfScreen.findViewById(R.id.title_txt)).getText().toString());
		assertTrue(texts(screen).contains("Birch"));
	}
}
