/*
 * Runs MainActivity under Robolectric in one pass. A book folder made in the publish folder before
 * start-up must reach the shelf, and the left and right menus must hold their items and open. A
 * rotation to landscape must change the shelf grid from 3 to 4 columns and show the landscape
 * bottom view. Back at the root must ask before finishing. LocalFileManager's cached publish
 * folder is cleared by reflection before each test, and a local waitFor polls the main looper
 * until a view's text appears.
 */
package com.cydenix.jmbookstore;

import static com.cydenix.jmbookstore.NetJobs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.MenuRightBean;
import com.cydenix.jmbookstore.object.LocalFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen behind the licence check: the shelf lists a book folder of the publish folder,
 * the left and right menus hold their items and open, a rotation lays the shelf out again, and back
 * at the root asks before leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void freshState() throws Exception {
		Values.setCurrentServerInfo(Values.serverInfos.get(Values.ServerType.JOYREADER));
		// The publish folder is resolved once per process; each test has its own storage.
		Field folder = LocalFileManager.class.getDeclaredField("publishFolder");
		folder.setAccessible(true);
		// Null makes the next lookup resolve the folder again under this test's storage.
		folder.set(LocalFileManager.getInstance(), null);
	}

	@Test
	public void shelfMenusRotationAndExit() throws Exception {
		// mkdirs returns false when the folder already exists, so this also proves the storage
		// starts without it. It is made before the activity so that the first shelf load lists it.
		assertTrue(new File(Values.getCacheDir(RuntimeEnvironment.getApplication(), "/publish", true), "Sample Book").mkdirs());

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		RecyclerView shelf = main.findViewById(R.id.publisher_recyclerView);
		// Returns quietly after 10 s if the text never shows; the assertion on the next line is
		// what fails.
		waitFor(shelf, "Sample Book");
		assertTrue(texts(shelf).contains("Sample Book"));
		assertEquals(3, ((GridLayoutManager) shelf.getLayoutManager()).getSpanCount());

		View left = main.findViewById(R.id.menu_left_frame);
		assertTrue(texts(left).contains(main.getString(R.string.menu_left_hot)));
		assertTrue(texts(left).contains(main.getString(R.string.menu_left_all)));
		MainActivity.getMenu().showMenu();
		assertTrue(MainActivity.getMenu().isMenuShowing());

		List<String> items = new ArrayList<>();
		// The expected titles come from the current server profile, in its order, and must match
		// the rows shown one for one.
		for (MenuRightBean bean : Values.getServerInfo().getRightMenus(main)) items.add(bean.getTitle());
		assertEquals(9, items.size());
		RecyclerView right = main.findViewById(R.id.menu_right_recyclerView);
		assertEquals(items, titles(right));
		MainActivity.getMenu().showSecondaryMenu();
		assertTrue(MainActivity.getMenu().isSecondaryMenuShowing());
		// Closes both menus so the rotation starts from the content view.
		MainActivity.getMenu().showContent();

		RuntimeEnvironment.setQualifiers("+land");
		Configuration land = new Configuration(main.getResources().getConfiguration());
		// The new Configuration is copied from the resources after setQualifiers, so it carries
		// the landscape orientation. main and shelf are used again afterwards, so the test relies
		// on the same activity taking the change.
		controller.configurationChange(land);
		ShadowLooper.idleMainLooper();
		assertEquals(4, ((GridLayoutManager) shelf.getLayoutManager()).getSpanCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_view_land).getVisibility());

		main.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.dialog_exit_app), shadowOf(exit).getMessage().toString());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}

	/**
	 * Polls in 50 ms steps, idling the main looper each time, for at most 10 s; unlike
	 * NetJobs.waitFor it asserts nothing.
	 */
	private static void waitFor(View view, String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!texts(view).contains(text) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	/**
	 * Reads only the attached child rows, so every expected item must be laid out at once for the
	 * comparison with the menu's titles to hold.
	 */
	private static List<String> titles(RecyclerView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.row_title)).getText().toString());
		return titles;
	}
}
