/*
 * Exercises backup and restore from MainActivity's right menu, with a per-test temporary folder as
 * the remote store. Every test links first, through the menu or through link(), and the token only
 * arrives after the activity pauses and resumes. menu() taps the menu row with real touch events
 * and presses a chooser button: positive for backup, negative for restore. result() then polls for
 * the matching done message and fails at once on a failure message. shelf() prepares a subscribed
 * channel with one downloaded archive, so a backup has files to upload.
 */
package com.cydenix.jmbookstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydenix.dropbox.service.DropBoxService;
import com.cydenix.jmbookstore.Info.Encrypt;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.JoyMagazineBean;
import com.cydenix.jmbookstore.http.JoyCodeHttp;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.model.AllBookModel;
import com.cydenix.jmbookstore.model.JoyMagazineModel;
import com.ralvazo.downloader.model.DownloadModel;
import com.ralvazo.downloader.service.DownloadService;
import com.ralvazo.downloader.service.ServiceManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * The right menu's backup and restore against the Dropbox stand-in (a local folder as the remote
 * store): linking, backing up the shelf's folders and joy codes, restoring them on an empty shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Uploads land under this folder as zip/, res/ and the joy codes file.
	 */
	private File remote;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		remote = tmp.newFolder("dropbox");
		// Each test gets its own empty folder, named before the server and the activity start.
		System.setProperty("standin.dropbox.dir", remote.getPath());
		standin.StoreServer.start();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void linkingStoresTheTokenAndThenBacksUp() throws Exception {
		assertFalse(DropBoxService.getInstance().isLinked(activity));
		menu(DialogInterface.BUTTON_POSITIVE);
		JobScreens.idle(300);
		// Before the resume nothing has been uploaded: the backup waits for the link.
		assertEquals(0, remote.list().length);
		controller.pause().resume(); // back from Dropbox's sign-in
		assertTrue(DropBoxService.getInstance().isLinked(activity));
		// Read from the preferences file and key the test expects the link to write.
		String token = activity.getSharedPreferences("ACCOUNT_PREFS_NAME", 0).getString("ACCESS_SECRET_NAME", "");
		// The token must begin with the app's dropbox_key from resources.
		assertTrue(token.startsWith("standin-" + activity.getString(R.string.dropbox_key)));
		// The backup asked for before linking completes once the link does, with no second menu
		// tap.
		result(R.string.backup_done);
		assertTrue(new File(remote, Values.getJoyJsonFileName()).isFile());
	}

	@Test
	public void backupUploadsTheShelfFoldersAndJoyCodes() throws Exception {
		link();
		byte[] archive = shelf();
		// A file in the res folder, which the backup must copy to res/ remotely.
		File patch = new File(Values.getCacheDir(activity, Values.getResFilePath(), true), "PATCH1");
		Files.write(patch.toPath(), "patch".getBytes(StandardCharsets.UTF_8));

		menu(DialogInterface.BUTTON_POSITIVE);
		result(R.string.backup_done);

		// The archive must arrive byte for byte at zip/7001.zip.
		assertArrayEquals(archive, Files.readAllBytes(new File(remote, "zip/7001.zip").toPath()));
		assertEquals("patch", new String(Files.readAllBytes(new File(remote, "res/PATCH1").toPath()), StandardCharsets.UTF_8));
		byte[] codes = Files.readAllBytes(new File(remote, Values.getJoyJsonFileName()).toPath());
		// The joy codes file is encrypted; decrypted, it is JSON whose first entry must carry the
		// SHELF code.
		JSONArray saved = JSON.parseArray(new String(Encrypt.decrypt(codes), StandardCharsets.UTF_8));
		assertEquals("SHELF", saved.getJSONObject(0).getString("joycode"));
	}

	@Test
	public void restoreBringsTheBooksBackOnAnEmptyShelf() throws Exception {
		// Restore downloads books, so the download service is bound to this test's application
		// first.
		bindDownloadService();
		link();
		shelf();
		menu(DialogInterface.BUTTON_POSITIVE);
		result(R.string.backup_done);
		// a new phone: no channel, no files
		for (JoyMagazineBean channel : JoyMagazineModel.getInstance().getBookStoreList())
			channel.deleteBook(activity, false);
		assertFalse(JoyMagazineModel.getInstance().hasChannel("SHELF"));
		for (String folder : new String[] { Values.getZipFilePath(), Values.getResFilePath(), Values.getJoyJsonPath() })
			for (File f : new File(Values.getCacheDir(activity, folder, true)).listFiles())
				f.delete();
		// With the channel gone the lookup must return null, so anything found after restore came
		// from the restore.
		assertEquals(null, AllBookModel.getInstance().getBookByOrgId("7001"));

		menu(DialogInterface.BUTTON_NEGATIVE);
		result(R.string.restore_done);

		assertTrue(JoyMagazineModel.getInstance().hasChannel("SHELF"));
		BookInterface book = AllBookModel.getInstance().getBookByOrgId("7001");
		assertNotNull(book);
		// Restore must leave the book's download at status 10, the same status BookPipelineTest
		// waits for after a download.
		assertEquals(10, DownloadModel.getInstance().getBeanStatusByBean(book.getDownloadBookBean()));
		// The archive is unpacked next to it, into a folder named after the issue id.
		File unpacked = new File(Values.getCacheDir(activity, Values.getZipFilePath(), false), "7001");
		assertTrue(new File(unpacked, "data.txt").isFile());
		assertTrue(new File(unpacked, "P0002.png").isFile());
	}

	@Test
	public void restoreKeepsALocalCopyAtLeastAsLarge() throws Exception {
		link();
		File res = new File(Values.getCacheDir(activity, Values.getResFilePath(), true));
		write(new File(remote, "res/A"), "remote-a");
		write(new File(remote, "res/B"), "remote-b");
		write(new File(res, "A"), "local-a-kept"); // larger: kept
		write(new File(res, "B"), "old"); // smaller: a broken download, fetched again

		menu(DialogInterface.BUTTON_NEGATIVE);
		result(R.string.restore_done);

		// Restore compares sizes. A is 12 bytes locally against 8 remotely, so it stays; B is 3
		// against 8, so the remote copy replaces it.
		assertEquals("local-a-kept", read(new File(res, "A")));
		assertEquals("remote-b", read(new File(res, "B")));
	}

	/** Links Dropbox as a first backup or restore does: the token comes with the next resume. */
	private void link() throws Exception {
		DropBoxService.getInstance().DropBoxLink(activity, null);
		// Without this pause and resume, isLinked stays false.
		controller.pause().resume();
		assertTrue(DropBoxService.getInstance().isLinked(activity));
	}

	/**
	 * A shelf with the joy channel SHELF (added to the stand-in's codes) and its issue 7001's
	 * archive where a finished download leaves it (zip/7001.zip).
	 */
	private byte[] shelf() throws Exception {
		File joy = new File(standin.StoreServer.dataDir(), "joy.json");
		// Guarded by the class lock and checked for SHELF first, so joy.json in the persistent
		// data folder gains the channel only once.
		synchronized (BackupJobsTest.class) {
			JSONArray channels = JSON.parseArray(read(joy));
			if (!read(joy).contains("\"SHELF\"")) {
				JSONObject shelf = JSON.parseObject("{\"pucode\":\"SHELF\",\"password\":\"\",\"magazine_type_name\":\"Shelf\","
						+ "\"type_show_banner\":\"0\",\"type_banner\":\"joy-harbour.png\",\"type_order\":\"3\",\"issues\":[{\"pucode\":\"7001\","
						+ "\"magazine_id\":\"7001\",\"magazine_name\":\"Kept\",\"issue\":\"1\",\"pdate\":\"2024-05-01\",\"magazine_thumb\":"
						+ "\"joy501.png\",\"author\":\"Shelf\",\"content\":\"\",\"tags\":\"\",\"files\":\"harbour-501\"}]}");
				channels.add(shelf);
				write(joy, channels.toJSONString());
			}
		}
		HashMap<String, String> code = new HashMap<>();
		code.put("pucode", "SHELF");
		// Subscribes SHELF through the app's own request; the issue reaches AllBookModel later,
		// hence the polling for 7001.
		new JoyCodeHttp(activity, false).getJoyData(code, null, false, false);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return AllBookModel.getInstance().getBookByOrgId("7001") != null;
			}
		});
		String url = AllBookModel.getInstance().getBookByOrgId("7001").getDownloadBookBean().getAllUrl();
		byte[] archive;
		// Fetches the issue's archive from its download URL, so the local copy is exactly what the
		// server serves.
		try (InputStream in = new URL(url).openStream()) {
			archive = in.readAllBytes();
		}
		Files.write(new File(Values.getCacheDir(activity, Values.getZipFilePath(), true), "7001.zip").toPath(), archive);
		return archive;
	}

	/** The download service of this test's application (ServiceManager keeps the first one it bound). */
	static void bindDownloadService() throws Exception {
		// Clears ServiceManager's private static mInstance by reflection, so the next bind is made
		// for this test's application.
		Field instance = ServiceManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric answers a bindService for DownloadService with this binder instead of
		// starting a service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				Robolectric.setupService(DownloadService.class).onBind(new Intent(app, DownloadService.class)));
	}

	/** Taps the right menu's backup and restore item, then the chooser's button. */
	private void menu(int button) throws Exception {
		RecyclerView list = activity.findViewById(R.id.menu_right_recyclerView);
		String title = activity.getString(R.string.setting_backuprestore);
		// Only laid-out children are searched; if the row is not among them nothing is tapped, and
		// the chooser assert below fails.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (title.equals(((TextView) row.findViewById(R.id.row_title)).getText().toString())) {
				tap(list, row);
				break;
			}
		}
		// The cast assumes the latest dialog is the chooser, which the title check then confirms.
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(title, shadowOf(chooser).getTitle().toString());
		chooser.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void tap(RecyclerView list, View row) {
		// The row's centre in the list's coordinates, since a child's bounds are relative to the
		// RecyclerView.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // not a double tap
		long now = SystemClock.uptimeMillis();
		// DOWN and UP 50 ms apart go through the list itself, so its item touch handling sees a
		// short tap rather than a long press.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the job's result dialog. */
	private void result(final int message) throws Exception {
		final String text = activity.getString(message);
		until(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Only a showing AlertDialog's message counts; anything else reads as null.
				CharSequence shown = d instanceof AlertDialog && d.isShowing() ? shadowOf((AlertDialog) d).getMessage() : null;
				// Fails at once on either failure message instead of waiting out the timeout.
				assertFalse(String.valueOf(shown), activity.getString(R.string.backup_failed).equals(String.valueOf(shown))
						|| activity.getString(R.string.restore_failed).equals(String.valueOf(shown)));
				return shown != null && text.equals(shown.toString());
			}
		});
	}

	static void until(Callable<Boolean> done) throws Exception {
		// Polls for up to 30 seconds, idling the main looper each round so results posted from
		// other threads are delivered.
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	private static void write(File f, String text) throws Exception {
		// Creates missing parent folders such as res/ in the remote folder.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
