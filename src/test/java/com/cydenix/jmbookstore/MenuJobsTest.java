/*
 * Exercises the left and right menus of MainActivity as a user would, through JobScreens helpers
 * and standin.StoreServer. Each test starts the server, a fresh app, a shelf folder named Birch
 * and the main screen, in that order. Tests that need a channel add HARBOUR with joyCode first.
 * Actions go through taps, long presses and dialog buttons, and results are awaited, then read
 * from the shelf, the group list, dialogs, toasts, started intents and the models. Language
 * switches recreate the activity, so main is re-read from the menu's context after each switch.
 */
package com.cydenix.jmbookstore;

import static com.cydenix.jmbookstore.JobScreens.alert;
import static com.cydenix.jmbookstore.JobScreens.enter;
import static com.cydenix.jmbookstore.JobScreens.idle;
import static com.cydenix.jmbookstore.JobScreens.joyCode;
import static com.cydenix.jmbookstore.JobScreens.longPress;
import static com.cydenix.jmbookstore.JobScreens.message;
import static com.cydenix.jmbookstore.JobScreens.row;
import static com.cydenix.jmbookstore.JobScreens.shelf;
import static com.cydenix.jmbookstore.JobScreens.tap;
import static com.cydenix.jmbookstore.JobScreens.titles;
import static com.cydenix.jmbookstore.JobScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.bean.JoyMagazineChlidBean;
import com.cydenix.jmbookstore.bean.JoyReaderMenuLeftBean;
import com.cydenix.jmbookstore.customView.JoyReaderSelectGroupDialog;
import com.cydenix.jmbookstore.model.JoyMagazineChlidModel;
import com.cydenix.jmbookstore.model.JoyReaderGroupModel;
import com.cydenix.jmbookstore.object.LanguageConfig;
import com.cydenix.jmbookstore.update.DownAPKService;
import com.cydenix.jmbookstore.update.DownObject;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The menus' jobs, tried as a user: groups and the channel dialogs of the left menu and the
 * shelf, hot channels, and the right menu's items (update check, archive all, download all, language,
 * and the screens of the other items).
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	/**
	 * Kept for checks against the application itself: its saved language and the services it
	 * starts.
	 */
	private Application app;
	private MainActivity main;

	@Before
	public void start() throws Exception {
		standin.StoreServer.start();
		app = JobScreens.freshStart();
		// Runs before startMain, so the Birch item is in place when the main screen first fills
		// its shelf.
		JobScreens.shelfFolders("Birch");
		main = JobScreens.startMain();
	}

	private List<String> groups() {
		// In the assertions below, the first title is the menu_left_all entry, followed by the
		// user's groups in creation order.
		return titles(main.findViewById(R.id.menu_left_frame), R.id.group_recyclerView, R.id.menu_title);
	}

	private List<String> shelfNow() {
		// Shelf titles in display order; indexOf on this list gives the position that a tap or
		// long press needs.
		return shelf(main.findViewById(R.id.mainView));
	}

	/**
	 * The header button opens the name dialog; the 200 ms idle lets the save, or any
	 * duplicate-name alert, happen before the next step.
	 */
	private void newGroup(String name) throws Exception {
		main.findViewById(R.id.joyreader_header_btn).performClick();
		enter(alert(), name);
		idle(200);
	}

	private void rightMenu(int title) throws Exception {
		RecyclerView menu = main.findViewById(R.id.menu_right_recyclerView);
		// row finds the position of the row whose title matches the string, so that title must be
		// shown in the menu.
		tap(menu, row(menu, R.id.menu_right_recyclerView, R.id.row_title, main.getString(title)));
	}

	/** Long press on a shelf item, then one of the channel dialog's rows. */
	private void channelAction(String book, int action) throws Exception {
		longPress(main.findViewById(R.id.publisher_recyclerView), shelfNow().indexOf(book));
		Dialog sheet = ShadowDialog.getLatestDialog();
		View rows = sheet.findViewById(R.id.btn_container);
		// The loop ends only on a matching row, so action must name one of the dialog's rows.
		for (int i = 0; ; i++) {
			TextView title = ((View) ((android.view.ViewGroup) rows).getChildAt(i)).findViewById(R.id.txt_title);
			if (title.getText().toString().equals(main.getString(action))) {
				title.performClick();
				break;
			}
		}
		// Gives the chosen action time to open its follow-up dialog or to finish.
		idle(300);
	}

	@Test
	public void groupsAreMadeAChannelJoinsOneAndAGroupIsDeleted() throws Exception {
		joyCode(main, "HARBOUR");
		newGroup("Work");
		newGroup("Home");
		// A second Work is refused with an alert and not added, so the list below holds each name
		// once.
		newGroup("Work");
		assertEquals(main.getString(R.string.dialog_group_name_exists), message(alert()));
		assertEquals(Arrays.asList(main.getString(R.string.menu_left_all), "Work", "Home"), groups());

		channelAction("Harbour Stories", R.string.joyreader_channel_group);
		JoyReaderSelectGroupDialog choose = (JoyReaderSelectGroupDialog) ShadowDialog.getLatestDialog();
		View list = choose.getWindow().getDecorView();
		// The chooser lists only the user's groups, without the menu_left_all entry, so two rows
		// means Work and Home are loaded.
		waitFor(() -> titles(list, R.id.group_recyclerView, R.id.txt_title).size() == 2);
		tap(choose.findViewById(R.id.group_recyclerView), row(list, R.id.group_recyclerView, R.id.txt_title, "Home"));
		choose.findViewById(R.id.btn_ok).performClick();
		idle(200);

		RecyclerView groupList = main.findViewById(R.id.group_recyclerView);
		tap(groupList, groups().indexOf("Home"));
		waitFor(() -> shelfNow().equals(Arrays.asList("Harbour Stories")));
		assertEquals(Arrays.asList("Harbour Stories"), shelfNow());
		// Opening a group also puts its name in the top bar's title.
		assertEquals("Home", ((TextView) main.findViewById(R.id.mainView).findViewById(R.id.title_txt)).getText().toString());
		tap(groupList, groups().indexOf("Work"));
		// Work holds no channel and Birch belongs to no group, so this shelf is empty.
		waitFor(() -> shelfNow().isEmpty());
		assertTrue(shelfNow().isEmpty());

		groupList.findViewHolderForAdapterPosition(groups().indexOf("Work")).itemView.findViewById(R.id.btn_del).performClick();
		assertEquals(main.getString(R.string.dialog_delete_group), message(alert()));
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting the open group returns the shelf to all items: two here, the channel and Birch.
		waitFor(() -> !groups().contains("Work") && shelfNow().size() == 2);
		assertEquals(Arrays.asList(main.getString(R.string.menu_left_all), "Home"), groups());
		assertTrue(shelfNow().containsAll(Arrays.asList("Harbour Stories", "Birch")));
	}

	@Test
	public void groupNameRule() throws Exception {
		JoyReaderGroupModel groups = JoyReaderGroupModel.getInstance();
		// The third argument decides whether a duplicate name raises an alert; with false, the
		// latest alert stays the same object.
		groups.saveJoyGroup(main, "Work", true);
		AlertDialog before = alert();
		groups.saveJoyGroup(main, "Work", false);
		assertTrue(alert() == before);
		groups.saveJoyGroup(main, "Work", true);
		assertEquals(main.getString(R.string.dialog_group_name_exists), message(alert()));
		// Names are compared with case, so work becomes a new group, while a blank name typed in
		// the dialog is not saved; that leaves 2 groups, Work and work.
		groups.saveJoyGroup(main, "work", true);
		newGroup("   ");
		assertEquals(2, groups.getJoyGroupList().size());

		JoyReaderMenuLeftBean work = groups.getJoyGroupBeanByTitle("Work");
		groups.deleteJoyGroupByBean(main, work);
		// A name freed by deletion can be used again, and the new group gets a new id, so the
		// count is again 2.
		groups.saveJoyGroup(main, "Work", true);
		assertEquals(2, groups.getJoyGroupList().size());
		assertNotEquals(work.getId(), groups.getJoyGroupBeanByTitle("Work").getId());
	}

	@Test
	public void hotChannelOpensTheGridOfItsIssues() throws Exception {
		joyCode(main, "HARBOUR");
		RecyclerView hot = main.findViewById(R.id.hot_recyclerView);
		// One hot entry appears for the single channel.
		waitFor(() -> hot.getChildCount() == 1);
		tap(hot, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("Harbour Stories", intent.getStringExtra("joyTypeName"));
		// Robolectric only records the started intent, so the grid activity is built by hand from
		// it.
		GridLayoutActivity grid = Robolectric.buildActivity(GridLayoutActivity.class, intent).setup().get();
		waitFor(() -> shelf(grid.getWindow().getDecorView()).size() == 2);
		// Only the two served issues appear, in this order.
		assertEquals(Arrays.asList("The Ferry", "The Lighthouse"), shelf(grid.getWindow().getDecorView()));
		assertEquals("Harbour Stories", ((TextView) grid.findViewById(R.id.title_txt)).getText().toString());
	}

	@Test
	public void channelIsDeletedWithItsIssues() throws Exception {
		joyCode(main, "HARBOUR");
		channelAction("Harbour Stories", R.string.joyreader_channel_delete);
		assertEquals(main.getString(R.string.dialog_delete_channel), message(alert()));
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !shelfNow().contains("Harbour Stories"));
		assertEquals(Arrays.asList("Birch"), shelfNow());
		// The channel's issues are removed with it, leaving the child model empty.
		assertTrue(JoyMagazineChlidModel.getInstance().getAllList().isEmpty());
	}

	@Test
	public void downloadAllThenArchiveAll() throws Exception {
		joyCode(main, "HARBOUR");
		// The list is taken once, before the menu jobs, so the polls below pass only if the status
		// changes reach these same beans.
		List<JoyMagazineChlidBean> issues = JoyMagazineChlidModel.getInstance().getAllList();
		assertEquals(2, issues.size());
		rightMenu(R.string.menu_right_download_all);
		// Both issues must reach status 10 after download all, and 14 after archive all.
		waitFor(() -> status(issues, 10));
		assertTrue(status(issues, 10));

		rightMenu(R.string.menu_right_archive_all);
		waitFor(() -> status(issues, 14));
		assertTrue(status(issues, 14));
	}

	/**
	 * True only if every issue has the given status; an empty list would also pass, which the size
	 * check above rules out.
	 */
	private static boolean status(List<JoyMagazineChlidBean> issues, int status) {
		for (JoyMagazineChlidBean issue : issues)
			if (issue.getDownloadBookBean().getStatus() != status) return false;
		return true;
	}

	@Test
	public void languageSwitchLaysTheMenusOutInEachLanguage() throws Exception {
		// Each row holds the language dialog's list index, then the right-menu text and the
		// left-menu text expected after choosing it.
		String[][] switches = {{"0", "Language", "My groups"}, {"2", "语言", "我的群组"}, {"1", "語言", "我的群組"}};
		for (String[] to : switches) {
			rightMenu(R.string.menu_right_language);
			alert().getListView().performItemClick(null, Integer.parseInt(to[0]), 0);
			// Choosing another language recreates the activity; the menu's context moving away
			// from main shows the new activity is up.
			waitFor(() -> MainActivity.getMenu().getContext() != main);
			main = (MainActivity) MainActivity.getMenu().getContext();
			idle(300);
			assertTrue(JobScreens.texts(main.findViewById(R.id.menu_right_recyclerView)).contains(to[1]));
			assertTrue(JobScreens.texts(main.findViewById(R.id.menu_left_frame)).contains(to[2]));
		}
		// The loop ends on index 1, which the app saves as LANG_CHT.
		assertEquals(LanguageConfig.LANG_CHT, LanguageConfig.getAppLanguage(app));
		rightMenu(R.string.menu_right_language);
		alert().getListView().performItemClick(null, 1, 0);
		idle(300);
		// Choosing the language already in use leaves the activity in place.
		assertTrue(MainActivity.getMenu().getContext() == main);
	}

	@Test
	public void updateCheckOffersTheNewerServedVersion() throws Exception {
		File version = new File(standin.StoreServer.dataDir(), "version.txt");
		// A served versionCode of 0 is not newer, so no new-version dialog may appear; either no
		// new alert, or one with another message, passes.
		Files.write(version.toPath(), "versionCode: 0".getBytes(StandardCharsets.UTF_8));
		AlertDialog before = alert();
		rightMenu(R.string.menu_right_update);
		idle(1500);
		assertTrue(alert() == before || !main.getString(R.string.dialog_new_version).equals(message(alert())));
		// The catalogue sync that follows leaves the app's own menus, also once they are laid out again.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		rightMenu(R.string.setting_backuprestore);
		assertEquals(main.getString(R.string.restore_start), alert().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		alert().dismiss();
		// Choosing index 0 lays the menus out again in a new activity, whose right menu must still
		// hold the items checked below.
		rightMenu(R.string.menu_right_language);
		alert().getListView().performItemClick(null, 0, 0);
		waitFor(() -> MainActivity.getMenu().getContext() != main);
		main = (MainActivity) MainActivity.getMenu().getContext();
		idle(300);
		String menu = JobScreens.texts(main.findViewById(R.id.menu_right_recyclerView));
		for (int item : new int[]{R.string.menu_right_archive_all, R.string.menu_right_download_all, R.string.menu_right_qrcode, R.string.menu_right_ota})
			assertTrue(menu.contains(main.getString(item)));

		// Now versionCode 99, which must be reported as newer.
		Files.write(version.toPath(), "versionCode: 99".getBytes(StandardCharsets.UTF_8));
		rightMenu(R.string.menu_right_update);
		waitFor(() -> main.getString(R.string.dialog_new_version).equals(message(alert())));
		assertEquals(main.getString(R.string.dialog_new_version), message(alert()));
		// Makes Robolectric fail any start whose activity cannot be resolved, so the update
		// button's intents are checked as well.
		shadowOf(app).checkActivities(true);
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		Intent download;
		// Skips other started services until it reaches the download service's intent, whose
		// DownObject extra carries the URL and the file name.
		do download = shadowOf(app).getNextStartedService();
		while (!DownAPKService.class.getName().equals(download.getComponent().getClassName()));
		DownObject apk = (DownObject) download.getSerializableExtra("object");
		assertEquals(main.getString(R.string.update_url), apk.url);
		// The framework does not run services here, so the service is created and started by hand:
		// startId 1 now, 2 for the second run.
		Robolectric.buildService(DownAPKService.class, download).create().startCommand(0, 1);
		waitFor(() -> main.getString(R.string.downloadFinish).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast(main.getString(R.string.downloadStart)));
		File served = new File(standin.StoreServer.dataDir(), "update.apk");
		// The service writes into the external cache when there is one, else the internal cache,
		// naming the file after the DownObject's appName plus .apk.
		File cached = new File(app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(), apk.appName + ".apk");
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(cached.toPath()));

		// Without the served file the download fails and leaves no file behind.
		assertTrue(served.delete());
		Robolectric.buildService(DownAPKService.class, download).create().startCommand(0, 2);
		waitFor(() -> main.getString(R.string.downloadFail).equals(ShadowToast.getTextOfLatestToast()));
		// The failed run also removes the copy that the first run saved under the same name.
		assertFalse(cached.exists());
	}

	@Test
	public void otherRightMenuItemsOpenTheirScreens() throws Exception {
		rightMenu(R.string.menu_right_help);
		// The help item starts an activity with the extra help set to "1".
		assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("help"));
		rightMenu(R.string.menu_right_qrcode);
		assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		rightMenu(R.string.menu_right_ota);
		assertEquals(OTAActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		rightMenu(R.string.setting_password);
		assertEquals(main.getString(R.string.setting_password_new), alert().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The password item closes the right menu as it opens its dialog.
		assertFalse(MainActivity.getMenu().isSecondaryMenuShowing());

		rightMenu(R.string.setting_backuprestore);
		// The backup item's dialog has restore as its negative button.
		assertEquals(main.getString(R.string.restore_start), alert().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}
}
