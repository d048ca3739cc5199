/*
 * Runs the download service with no network and checks that it reports failure. setUp clears the
 * ServiceManager singleton and makes bindService return the binder of a real DownloadService. It
 * also registers a receiver that records each broadcast's "type" extra in arrival order. The test
 * queues one book through ServiceManager and polls those types until the one it wants arrives or
 * 15 seconds pass. It then asks DownloadModel for the book's status.
 */
package com.ralvazo.downloader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ralvazo.downloader.bean.DownloadBookBean;
import com.ralvazo.downloader.model.DownloadModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download service through ServiceManager: without a network a download ends in the error state
 * (the download itself, pause and continue: jm BookPipelineTest, from the shelf).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderJobsTest {

	/**
	 * Filled by the receiver on the main thread as broadcasts are delivered; waitFor checks it
	 * between looper runs.
	 */
	private final List<Integer> types = new ArrayList<>();
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// One ServiceManager per process; each test has its own application.
		java.lang.reflect.Field instance = ServiceManager.class.getDeclaredField("mInstance");
		// Setting the private static field to null makes the next getInstance start over, instead
		// of returning the manager an earlier test created.
		instance.setAccessible(true);
		instance.set(null, null);
		// Robolectric does not start services on bindService. This tells the shadow to hand back
		// the binder of a DownloadService built with setupService whenever that component is
		// bound.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				Robolectric.setupService(DownloadService.class).onBind(null));
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast that has no type is recorded as -1.
				types.add(intent.getIntExtra("type", -1));
			}
		}, new IntentFilter(DownloadService.ACTION), Context.RECEIVER_NOT_EXPORTED);
	}

	@Test
	public void withoutNetworkTheDownloadEndsInError() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info is the state with no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		DownloadBookBean book = book("JOY_7002");
		ServiceManager.getInstance(app).addTask(book);
		// The test waits for a type-6 broadcast, then requires that no type 1 arrived and that the
		// model holds status 3 for the book.
		waitFor(6);
		assertFalse(types.contains(1));
		assertEquals(3, DownloadModel.getInstance().getBeanStatusById(book.getId()));
	}

	private DownloadBookBean book(String id) {
		File dir = new File(app.getFilesDir(), id);
		DownloadBookBean book = new DownloadBookBean();
		book.setId(id);
		book.setTitle(id);
		// Only the main zip list is filled; the patch and song lists are empty strings.
		book.setZip_list("https://magazine-server.example/joy/_datas/files/harbour-501.zip");
		book.setPatch_zip_list("");
		book.setSong_list("");
		book.setZipPath(new File(dir, "zip").getPath());
		book.setResPath(new File(dir, "res").getPath());
		book.setFilePath(new File(dir, "book").getPath());
		// All three target folders are created in advance, so the service finds them in place.
		for (String path : new String[]{book.getZipPath(), book.getResPath(), book.getFilePath()}) new File(path).mkdirs();
		return book;
	}

	private void waitFor(int type) throws InterruptedException {
		// The deadline uses wall-clock time, not looper time, because the download does not
		// advance on the paused looper alone. The loop therefore alternates between running
		// main-looper tasks, which delivers broadcasts, and real 20 ms sleeps.
		long end = System.currentTimeMillis() + 15000;
		while (!types.contains(type) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// On failure the message lists every type received, for example "broadcast type 6 in []"
		// when nothing arrived.
		assertTrue("broadcast type " + type + " in " + types, types.contains(type));
	}
}
