/*
 * Drives the download pipeline through the shelf and grid screens with real touch events. It
 * checks three things together: DownloadModel's status per issue id, the DownloadService
 * broadcasts kept in broadcasts, and the files left in the cache. setUp binds a fresh
 * DownloadService to the new application. openChannel subscribes a joy code, opens the shelf, taps
 * into the channel's grid and only then starts recording. Downloads report through the main looper
 * from other threads, so every wait idles it in short rounds with sleeps.
 */
package com.cydenix.jmbookstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.adapter.GridViewAdapter;
import com.cydenix.jmbookstore.bean.DownloadBean;
import com.cydenix.jmbookstore.bean.JoyMagazineChlidBean;
import com.cydenix.jmbookstore.customView.JoyReaderChannelDialog;
import com.cydenix.jmbookstore.http.JoyCodeHttp;
import com.cydenix.jmbookstore.model.JoyMagazineChlidModel;
import com.cydenix.jmbookstore.model.JoyMagazineModel;
import com.cydenix.jmbookstore.passcode.lib.managers.LockManager;
import com.cydenix.jmbookstore.pmtbroadcast.BookStoreBroadcast;
import com.ralvazo.downloader.model.DownloadModel;
import com.ralvazo.downloader.service.DownloadService;
import com.ralvazo.downloader.service.ServiceManager;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.pages.BookSplashVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The book pipeline as a user meets it: a joy channel's issue on the shelf is tapped, downloaded from the
 * stand-in server with progress on its cover, unzipped, and opened in its reader; pause and continue, archive
 * and unarchive, a patch, delete, and a download that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class BookPipelineTest {
	/**
	 * The texts shown on the shelf and grid rows; row() finds rows by them.
	 */
	static final String CHANNEL = "Harbour Stories", ISSUE = "JOY_501", TITLE = "The Lighthouse";

	Application app;
	Activity shelf, grid;
	ActivityController<GridLayoutActivity> gridController;
	/**
	 * Every DownloadService.ACTION intent received since record(); types() reads their type extras
	 * in arrival order.
	 */
	final List<Intent> broadcasts = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		standin.StoreServer.start();
		Values.setCurrentServerInfo(Values.serverInfos.get(Values.ServerType.JOYREADER)); // the profile a start has
		app = RuntimeEnvironment.getApplication();
		// Granted up front so no permission prompt interrupts the screens.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.USE_BIOMETRIC);
		// The system binds the app's download service (one per test: the app is new each time).
		Field instance = ServiceManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Created through Robolectric so its onCreate has run before its binder is handed out.
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
	}

	/** Records the download service's broadcasts (after the shelf's own receiver). */
	void record() {
		// The not-exported flag must be given when registering at runtime on recent API levels.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, new IntentFilter(DownloadService.ACTION), Context.RECEIVER_NOT_EXPORTED);
	}

	/** Downloads the issue through its tap and the download dialog, until it is ready. */
	void download(String title, String id) throws Exception {
		tap(grid, title);
		// The positive button of the download prompt starts the download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForStatus(id, 10);
	}

	@Test
	public void archiveFreesTheFolderAndATapRestoresIt() throws Exception {
		openChannel();
		download(TITLE, ISSUE);
		// Both paths are captured while the folder and the zip exist.
		File folder = folder(), zip = new File(DownloadModel.getInstance().getBeansFileById(ISSUE));
		// A page kept for comparison after the archived issue is unpacked again.
		byte[] page = Files.readAllBytes(new File(folder, "P0002.png").toPath());

		longPress(shelf, CHANNEL);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet instanceof JoyReaderChannelDialog);
		// The archive item is found by its text anywhere in the sheet's view tree.
		click(sheet.getWindow().getDecorView(), app.getString(R.string.joyreader_channel_archive));
		// Archiving must reach status 14, remove the folder and keep the zip, which is larger than
		// the single page.
		waitForStatus(14);
		assertFalse(folder.exists());
		assertTrue(zip.length() > page.length);

		// Tapping the archived issue unpacks it again, back to status 10, with identical page
		// bytes.
		tap(grid, TITLE);
		waitForStatus(10);
		assertArrayEquals(page, Files.readAllBytes(new File(folder, "P0002.png").toPath()));
	}

	@Test
	public void anUpdatedIssueOffersItsPatch() throws Exception {
		openChannel();
		download(TITLE, ISSUE);
		// The channel's next answer lists a patch for the issue (the stand-in's issues have none).
		JoyMagazineChlidBean issue = JoyMagazineChlidModel.getInstance().getBookById(ISSUE);
		// Setting and saving a patch URL makes the issue look updated at the next reload.
		issue.setPatch("https://magazine-server.example/joy/_datas/files/harbour-502.zip");
		issue.save();
		// A store broadcast with no data makes the grid reload from the saved model.
		new BookStoreBroadcast(app, null).send(null);
		loaded(grid);
		// After the reload the download bean must be at status 4, which makes the next tap ask
		// about the patch.
		assertEquals(4, issue.getDownloadBookBean().getStatus());

		tap(grid, TITLE);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dialog_update_patch), shadowOf(ask).getMessage().toString());
		// Declining the patch opens the reader on the copy already downloaded.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertEquals(BookSplashVideoActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());

		// Accepting now downloads the patch. The folder then holds the patch's data.txt and still
		// keeps the first version's P0002.png.
		download(TITLE, ISSUE);
		File served = new File(standin.StoreServer.dataDir(), "files/harbour-502/data.txt");
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(folder(), "data.txt").toPath()));
		assertTrue(new File(folder(), "P0002.png").exists());
	}

	@Test
	public void longPressDeletesTheIssue() throws Exception {
		openChannel();
		download(TITLE, ISSUE);
		// Both paths are captured before deletion removes them.
		File folder = folder(), zip = new File(DownloadModel.getInstance().getBeansFileById(ISSUE));

		longPress(grid, TITLE);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dialog_delete_book), shadowOf(ask).getMessage().toString());
		// Confirming must remove the model rows, the folder and the zip, and hide the cover
		// overlay.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		loaded(grid);
		assertTrue(DownloadModel.getInstance().getBeanById(ISSUE).isEmpty());
		assertFalse(folder.exists());
		assertFalse(zip.exists());
		assertEquals(View.GONE, row(grid, TITLE).findViewById(R.id.download_cover).getVisibility());
		// A tap afterwards offers the download again, as for an issue never downloaded.
		tap(grid, TITLE);
		assertEquals(app.getString(R.string.download_txt), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void anIssueHoldingAnEpubContainerKeepsItsFolderAndArchive() throws Exception {
		// The container file is added to the served issue only for this download; the finally
		// block removes it so later tests get the plain issue.
		File served = new File(standin.StoreServer.dataDir(), "files/harbour-501/META-INF");
		served.mkdirs();
		Files.write(new File(served, "container.xml").toPath(), "<container/>".getBytes("UTF-8"));
		try {
			openChannel();
			download(TITLE, ISSUE);
		} finally {
			new File(served, "container.xml").delete();
			served.delete();
		}
		// Both the unpacked folder and the zip must remain.
		assertTrue(new File(folder(), "META-INF/container.xml").isFile());
		assertTrue(new File(DownloadModel.getInstance().getBeansFileById(ISSUE)).isFile());
	}

	@Test
	public void downloadOfAMissingFileEndsInTheErrorState() throws Exception {
		// Adds the PIPELINE channel to the server's data, once per data folder.
		pipelineChannel();
		openChannel("PIPELINE", "Pipeline Tests");
		tap(grid, "The Lost Issue");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Polls up to 400 rounds of 25 ms, about ten seconds, for a broadcast of type 6.
		for (int i = 0; i < 400 && !types().contains(6); i++)
			idle(25);
		// The issue must end at status 3, with no broadcast of type 1 ever sent.
		assertEquals(3, DownloadModel.getInstance().getBeanStatusById("JOY_802"));
		assertFalse(types().contains(1));
		View cover = row(grid, "The Lost Issue").findViewById(R.id.download_cover);
		assertEquals(app.getString(R.string.status_error), ((TextView) cover.findViewById(R.id.txt_progress)).getText().toString());
		// The cover's status text names the missing file.
		assertTrue(((TextView) cover.findViewById(R.id.txt_status)).getText().toString().contains("pipeline-602.zip"));
		DownloadBean row = DownloadModel.getInstance().getBeanById("JOY_802").get(0);
		// Neither the saved file nor an unpacked folder is left behind.
		assertFalse(new File(row.getSaved_path()).exists());
		assertFalse(new File(row.getFile_path().replace(".zip", "")).exists());
	}

	@Test
	public void tapPausesTheDownloadAndTapContinuesIt() throws Exception {
		pipelineChannel();
		openChannel("PIPELINE", "Pipeline Tests");
		tap(grid, "The Big Issue");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The user taps while the cover shows the download going on. Holding the main queue's lock keeps the
		// download thread from reporting (and so from going on) while the main thread works.
		android.os.MessageQueue queue = android.os.Looper.getMainLooper().getQueue();
		// Each outer round sleeps 1 ms outside the lock, so the download thread can post its next
		// report.
		for (boolean tapped = false; !tapped; Thread.sleep(1))
			synchronized (queue) {
				// Runs queued tasks one at a time and taps as soon as the status reads 2, so the
				// download is still running when the tap lands.
				while (!tapped && !shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
					shadowOf(android.os.Looper.getMainLooper()).runOneTask();
					if (DownloadModel.getInstance().getBeanStatusById(BIG) == 2) {
						// No idling: the loaded() wait inside tap would let the download run on
						// and finish before the tap.
						tap(grid, "The Big Issue", false);
						tapped = true;
						ShadowLooper.idleMainLooper();
					}
				}
			}
		idle(300);
		assertEquals(3, DownloadModel.getInstance().getBeanStatusById(BIG));
		assertEquals(app.getString(R.string.status_pause), cover(grid, "The Big Issue"));
		String shown = text(row(grid, "The Big Issue").findViewById(R.id.download_cover));
		// The cover must show a percentage with two decimals, a line ending in a slash, then
		// 4.00MB, which is the 4 << 20 = 4194304-byte page.
		assertTrue(shown, shown.matches("(?s)\\d+\\.\\d\\d%\n.*/\n4\\.00MB\n.*"));
		DownloadBean row = DownloadModel.getInstance().getBeanById(BIG).get(0);
		// The temp file holds part of the archive: more than nothing, less than the whole file on
		// the server.
		long part = new File(row.getTempfile_path()).length(), total = new File(standin.StoreServer.dataDir(), "files/pipeline-601.zip").length();
		assertTrue(part + " of " + total, part > 0 && part < total);
		assertFalse(new File(row.getSaved_path()).exists());

		// The second tap continues from the partial file and runs to status 10.
		tap(grid, "The Big Issue");
		waitForStatus(BIG, 10);
		File page = new File(new File(row.getFile_path().replace(".zip", "")), "P0001.jpg");
		// Seed 601 regenerates exactly the bytes pipelineChannel wrote, so the unpacked page can
		// be compared without storing them.
		byte[] picture = new byte[4 << 20];
		new java.util.Random(601).nextBytes(picture);
		assertArrayEquals(picture, Files.readAllBytes(page.toPath()));
	}

	@After
	public void settle() throws Exception {
		for (int i = 0; i < 6; i++)
			idle(50); // the shelf's reloads end before the app goes
	}

	/** Subscribes the joy channel, opens the shelf and the channel's grid of issues. */
	void openChannel() throws Exception {
		openChannel("HARBOUR", CHANNEL);
	}

	/**
	 * Polls up to 200 rounds of 50 ms for the subscribed channel to appear in JoyMagazineModel.
	 */
	void openChannel(String joyCode, String channel) throws Exception {
		HashMap<String, String> code = new HashMap<>();
		code.put(JoyCodeHttp.PUCODE, joyCode);
		new JoyCodeHttp(app, false).getJoyData(code, null, false, false);
		for (int i = 0; i < 200 && !JoyMagazineModel.getInstance().hasChannel(joyCode); i++)
			idle(50);
		// visible() attaches the window so the RecyclerView lays out rows that taps can hit.
		shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().visible().get();
		loaded(shelf);
		tap(shelf, channel);
		Intent next = shadowOf(shelf).getNextStartedActivity();
		gridController = Robolectric.buildActivity(GridLayoutActivity.class, next).setup().visible();
		grid = gridController.get();
		loaded(grid);
		// Recording starts only after the grid opens, so broadcasts holds only what the grid's
		// actions cause.
		record();
	}

	@Test
	public void tapDownloadsUnzipsAndOpensTheIssue() throws Exception {
		openChannel();
		tap(grid, TITLE);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.download_txt), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForStatus(10);

		// First appearances must come in order: type 0 before 1, and 1 before 13.
		List<Integer> types = types();
		assertTrue(types.toString(), types.contains(0));
		assertTrue(types.indexOf(1) > types.indexOf(0));
		assertTrue(types.indexOf(13) > types.indexOf(1));
		// The last type-0 broadcast must carry the string 100 as process_progress.
		Intent last = null;
		for (Intent b : broadcasts)
			if (b.getIntExtra("type", -1) == 0) last = b;
		assertEquals("100", last.getStringExtra("process_progress"));
		File folder = folder();
		File served = new File(standin.StoreServer.dataDir(), "files/harbour-501");
		for (String name : new String[] { "data.txt", "P0001.png", "P0002.png" })
			assertArrayEquals(name, Files.readAllBytes(new File(served, name).toPath()), Files.readAllBytes(new File(folder, name).toPath()));

		// The passcode is set after the download, so the lock is active when the reader opens.
		LockManager.getInstance().getAppLock().setPasscode("2468");
		tap(grid, TITLE);
		Intent reader = shadowOf(grid).getNextStartedActivity();
		assertEquals(BookSplashVideoActivity.class.getName(), reader.getComponent().getClassName());
		// The reader is handed the unpacked folder through BookSetting.
		assertEquals(folder.getPath(), BookSetting.getInstance().getBookPath());
		// The reader is let through the app lock: back from a long read, the shelf opens without the passcode.
		gridController.pause();
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		gridController.resume();
		assertNull(shadowOf(grid).getNextStartedActivity());
	}

	/**
	 * A channel of a large issue, zipped with the app's stored password (the issue has none of its own), so
	 * that a download takes long enough to be paused, and of an issue whose file the server doesn't have.
	 */
	static final String BIG = "JOY_801";

	static void pipelineChannel() throws Exception {
		File data = standin.StoreServer.dataDir(), zip = new File(data, "files/pipeline-601.zip");
		synchronized (BookPipelineTest.class) {
			// An existing zip means the data was already added. The class lock makes the check and
			// the writes happen once, even for tests running at the same time.
			if (zip.exists()) return;
			File pages = Files.createTempDirectory("pipeline-601").toFile();
			// 4 << 20 = 4194304 random bytes from seed 601; random data cannot shrink, so the
			// archive stays as large as its content.
			byte[] picture = new byte[4 << 20];
			new java.util.Random(601).nextBytes(picture);
			Files.write(new File(pages, "P0001.jpg").toPath(), picture);
			Files.write(new File(pages, "data.txt").toPath(), "P0001.jpg:60:80\n".getBytes("UTF-8"));
			net.lingala.zip4j.model.ZipParameters params = new net.lingala.zip4j.model.ZipParameters();
			// Stored without compression, keeping the archive at about 4 MB so the download lasts
			// long enough to be paused.
			params.setCompressionMethod(net.lingala.zip4j.util.Zip4jConstants.COMP_STORE);
			params.setEncryptFiles(true);
			params.setEncryptionMethod(net.lingala.zip4j.util.Zip4jConstants.ENC_METHOD_STANDARD);
			params.setPassword("pmtpmt");
			// Pages go at the archive's root, not inside a pipeline-601 folder.
			params.setIncludeRootFolder(false);
			new net.lingala.zip4j.core.ZipFile(zip).addFolder(pages, params);
			File joy = new File(data, "joy.json");
			com.alibaba.fastjson.JSONArray channels = com.alibaba.fastjson.JSON.parseArray(new String(Files.readAllBytes(joy.toPath()), "UTF-8"));
			// fastjson's default parser accepts the unquoted keys and single quotes here.
			// JOY_802's file pipeline-602 is never written, which the missing-file test relies on.
			channels.add(com.alibaba.fastjson.JSON.parse("{pucode:'PIPELINE', password:'', magazine_type_name:'Pipeline Tests',"
					+ "type_show_banner:'0', type_banner:'joy-harbour.png', type_order:'9', issues:[{pucode:'JOY_801',"
					+ "magazine_id:'801', magazine_name:'The Big Issue', issue:'1', pdate:'2024-05-01', magazine_thumb:'joy501.png',"
					+ "author:'', content:'', tags:'', files:'pipeline-601'}, {pucode:'JOY_802', magazine_id:'802',"
					+ "magazine_name:'The Lost Issue', issue:'2', pdate:'2024-05-02', magazine_thumb:'joy501.png', author:'', content:'',"
					+ "tags:'', files:'pipeline-602'}]}"));
			Files.write(joy.toPath(), channels.toJSONString().getBytes("UTF-8"));
		}
	}

	File folder() {
		// The unpacked folder is the zip path with .zip removed.
		return new File(DownloadModel.getInstance().getBeansFileById(ISSUE).replace(".zip", ""));
	}

	List<Integer> types() {
		List<Integer> types = new ArrayList<>();
		for (Intent b : broadcasts)
			types.add(b.getIntExtra("type", -1));
		return types;
	}

	void waitForStatus(int status) throws Exception {
		waitForStatus(ISSUE, status);
	}

	static void waitForStatus(String id, int status) throws Exception {
		// Up to 600 rounds of 25 ms, about 15 seconds, then a last idle and an assert that reports
		// the actual status on timeout.
		for (int i = 0; i < 600 && DownloadModel.getInstance().getBeanStatusById(id) != status; i++)
			idle(25);
		idle(0);
		assertEquals(status, DownloadModel.getInstance().getBeanStatusById(id));
	}

	/** The status text on the cover of the grid row that shows the title. */
	static String cover(Activity activity, String title) {
		return ((TextView) row(activity, title).findViewById(R.id.download_cover).findViewById(R.id.txt_status)).getText().toString();
	}

	static void idle(long millis) throws InterruptedException {
		// Idles before and after the sleep so work posted during it also runs; with 0 there is no
		// sleep, only the two idles.
		ShadowLooper.idleMainLooper();
		if (millis > 0) Thread.sleep(millis);
		ShadowLooper.idleMainLooper();
	}

	/** A finger's tap on the grid row that shows the title. */
	static void tap(Activity activity, String title) throws Exception {
		tap(activity, title, true);
	}

	static void tap(Activity activity, String title, boolean idle) throws Exception {
		// With idle false, neither the wait for the list nor the idle after the tap happens, for
		// taps in the middle of a running download.
		if (idle) loaded(activity);
		RecyclerView list = activity.findViewById(R.id.publisher_recyclerView);
		View row = row(activity, title);
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // not a double tap
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		if (idle) idle(0);
	}

	/** Waits for the grid's list of books (loaded off the main thread, again after each change). */
	static void loaded(Activity activity) throws Exception {
		RecyclerView list = activity.findViewById(R.id.publisher_recyclerView);
		idle(50);
		// Waits until the adapter exists, has data and has laid out a row. After 200 rounds it
		// gives up silently, leaving row() to report the missing title.
		for (int i = 0; i < 200 && (list.getAdapter() == null || ((GridViewAdapter) list.getAdapter()).getDataList() == null
				|| list.getChildCount() == 0); i++)
			idle(25);
	}

	/** A finger held on the grid row until it counts as a long press. */
	static void longPress(Activity activity, String title) throws Exception {
		RecyclerView list = activity.findViewById(R.id.publisher_recyclerView);
		View row = row(activity, title);
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advances the main looper past the long-press timeout while the finger is down, so the
		// pending long-press check fires before UP.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		// UP takes the current uptime, which is now past the advanced clock.
		list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle(0);
	}

	/**
	 * Depth first, clicks every TextView whose text equals text; a match ends only its own branch,
	 * not the whole search.
	 */
	static void click(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			view.performClick();
			return;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) click(((ViewGroup) view).getChildAt(i), text);
	}

	/**
	 * Returns the first laid-out child whose gathered text contains title; it is a substring
	 * match, so a title inside another title matches the earlier row.
	 */
	static View row(Activity activity, String title) {
		RecyclerView list = activity.findViewById(R.id.publisher_recyclerView);
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
		throw new AssertionError("no row " + title);
	}

	static String text(View view) {
		// Each TextView adds its text plus a newline, the line layout the pause test's cover
		// pattern expects.
		if (view instanceof TextView) return ((TextView) view).getText() + "\n";
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(text(((ViewGroup) view).getChildAt(i)));
		return all.toString();
	}
}
