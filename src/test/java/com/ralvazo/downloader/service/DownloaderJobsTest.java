package com.ralvazo.downloader.service;

import static org.junit.Assert.assertArrayEquals;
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
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The download service through ServiceManager: a book downloads with progress and completes; a
 * paused download goes on from where it stopped (asking the server for the rest with Range); without
 * a network it ends in the error state.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderJobsTest {

	private final byte[] content = new byte[256 * 1024];
	private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
	private final List<Integer> types = new ArrayList<>();
	private HttpServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 31 + i / 7);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/book.zip", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			ranges.add(range);
			if (range != null) exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
			exchange.sendResponseHeaders(range == null ? 200 : 206, content.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				for (int at = from; at < content.length; at += 8192) {
					out.write(content, at, Math.min(8192, content.length - at));
					out.flush();
					Thread.sleep(15);
				}
			} catch (Exception e) {
				// the client stopped reading (paused)
			}
		});
		server.start();
		app = RuntimeEnvironment.getApplication();
		// One ServiceManager per process; each test has its own application.
		java.lang.reflect.Field instance = ServiceManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				Robolectric.setupService(DownloadService.class).onBind(null));
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				types.add(intent.getIntExtra("type", -1));
			}
		}, new IntentFilter(DownloadService.ACTION), Context.RECEIVER_NOT_EXPORTED);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void pausedDownloadGoesOnWithRangeAndCompletes() throws Exception {
		DownloadBookBean book = book("JOY_7001");
		ServiceManager.getInstance(app).addTask(book);
		waitFor(0);
		ServiceManager.getInstance(app).pauseTask(book);
		waitFor(2);
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(3, DownloadModel.getInstance().getBeanStatusById(book.getId()));
		File zip = new File(book.getZipPath(), "book.zip");
		File temp = new File(book.getZipPath(), "book.zip.download");
		assertFalse(zip.exists());
		long partial = temp.length();
		assertTrue(partial > 0 && partial < content.length);

		ServiceManager.getInstance(app).continueTask(book);
		waitFor(1);
		assertTrue(ranges.toString(), ranges.contains("bytes=" + (partial - 1) + "-"));
		assertArrayEquals(content, Files.readAllBytes(zip.toPath()));
		assertEquals(5, DownloadModel.getInstance().getBeanStatusById(book.getId()));
	}

	@Test
	public void withoutNetworkTheDownloadEndsInError() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		DownloadBookBean book = book("JOY_7002");
		ServiceManager.getInstance(app).addTask(book);
		waitFor(6);
		assertFalse(types.contains(1));
		assertEquals(3, DownloadModel.getInstance().getBeanStatusById(book.getId()));
	}

	private DownloadBookBean book(String id) {
		File dir = new File(app.getFilesDir(), id);
		DownloadBookBean book = new DownloadBookBean();
		book.setId(id);
		book.setTitle(id);
		book.setZip_list("http://127.0.0.1:" + server.getAddress().getPort() + "/book.zip");
		book.setPatch_zip_list("");
		book.setSong_list("");
		book.setZipPath(new File(dir, "zip").getPath());
		book.setResPath(new File(dir, "res").getPath());
		book.setFilePath(new File(dir, "book").getPath());
		for (String path : new String[]{book.getZipPath(), book.getResPath(), book.getFilePath()}) new File(path).mkdirs();
		return book;
	}

	private void waitFor(int type) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!types.contains(type) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue("broadcast type " + type + " in " + types, types.contains(type));
	}
}
