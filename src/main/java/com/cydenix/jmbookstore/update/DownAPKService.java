/*
 * Runs one download for each start request. The UI thread shows the start text, then a new thread
 * copies the HTTP response body into <appName>.apk in the cache folder. Each result text is posted
 * back to the main thread, and every path ends in stopSelf with that request's id.
 */
package com.cydenix.jmbookstore.update;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app (extra "object", a DownObject) into the app's cache folder,
 * telling the user when it starts and when it has finished or failed, then stops.
 */
public class DownAPKService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent or a missing extra ends this request at once.
		final DownObject object = intent == null ? null : (DownObject) intent.getSerializableExtra("object");
		if (object == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		toast(object.startText);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The external cache directory is null when shared storage is unavailable, and the
				// internal cache is used then; an existing file of the same name is overwritten.
				File target = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), object.appName + ".apk");
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(object.url).openConnection();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(target);
					byte[] buffer = new byte[64 * 1024];
					int n;
					while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
					out.close();
					in.close();
					toast(object.finishText);
				} catch (Exception e) {
					// A failed download leaves no partial file behind.
					target.delete();
					toast(object.failText);
				}
				// stopSelf(startId) stops the service only if no later start request has arrived,
				// so downloads running in parallel are not cut off.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	/**
	 * Toasts need the main looper, and this method is called from the download thread.
	 */
	private void toast(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(DownAPKService.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
