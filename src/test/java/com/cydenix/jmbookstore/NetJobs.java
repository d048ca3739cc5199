/*
 * Test helpers shared by the netjobs tests. start must run before each activity is built. It
 * brings standin.StoreServer up, nulls the mInstance singletons of three process-wide classes and
 * the action of every ServerInfo so that nothing from an earlier test's screen is reused, and
 * grants every permission the package requests. The other helpers edit the server's JSON data
 * files, log in, and read what the screen shows. waitFor polls the main looper and fails the test
 * on timeout, message reads the showing alert, and texts flattens a view tree.
 */
package com.cydenix.jmbookstore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.ServerInfo;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.object.CodeAnalysisManager;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;
import com.cydenix.jmbookstore.object.SchemeAnalysisManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Helpers of the netjobs tests: the stand-in server up and the app's permissions granted (as the
 * user allows them at the first start), waiting on the main looper, reading views and dialogs.
 */
final class NetJobs {
	private NetJobs() {
	}

	/**
	 * The stand-in server up, the app's permissions granted, and the app's process-wide objects
	 * that keep the first screen or storage that used them (an earlier test's) forgotten.
	 */
	static void start() throws Exception {
		standin.StoreServer.start();
		// Nulling the static field makes each class build a new instance on its next use, bound to
		// the current test's application.
		for (Class<?> c : new Class<?>[] { CodeAnalysisManager.class, SchemeAnalysisManager.class, PMTSharedPreferences.class }) {
			Field instance = c.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// action is an instance field of ServerInfo, so it is cleared on every profile in
		// Values.serverInfos, not only on the current one.
		Field action = ServerInfo.class.getDeclaredField("action");
		action.setAccessible(true);
		for (ServerInfo server : Values.serverInfos.values())
			action.set(server, null);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/** Logs the sample reader in as the login page does (its sync fills the store). */
	static void login(MainActivity main) throws Exception {
		bind("reader@example.com", "");
		// The device binding is reset first. login is then called with null as its last argument,
		// and the success dialog is awaited instead.
		MemberModel.getInstance().login(main, "reader@example.com", "reader123", null);
		waitFor(() -> main.getString(R.string.dialog_login_success).equals(message()));
	}

	/** A page as the stand-in server serves it. */
	static String get(String url) throws Exception {
		// Reads the whole body and decodes it as UTF-8; a failing request throws.
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/** Sets a field of the stand-in's entry whose key field holds key (an account's device, a code's use). */
	static void set(String file, String keyField, String key, String field, String value) throws Exception {
		File data = new File(standin.StoreServer.dataDir(), file);
		JSONArray entries = JSON.parseArray(Files.readString(data.toPath()));
		// Every entry whose keyField matches is changed, not only the first; an entry without
		// keyField gives null and is skipped.
		for (Object e : entries)
			if (key.equals(((JSONObject) e).getString(keyField))) ((JSONObject) e).put(field, value);
		// The whole array is written back, even when no entry matched.
		Files.writeString(data.toPath(), entries.toJSONString());
	}

	/** Binds a stand-in account to a device ("" for none), as its earlier logins would have. */
	static void bind(String email, String hwid) throws Exception {
		set("accounts.json", "email", email, "hwid", hwid);
	}

	/** Runs the main looper (its clock going on with the machine's) until done, at most 15 s. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.call() && System.currentTimeMillis() < end) {
			// Each step advances the looper by 20 ms and then sleeps 20 ms, so both posted delays
			// and the server's threads move on.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		// done is called once more, so a timeout fails the test here instead of returning quietly.
		assertTrue(done.call());
	}

	/** The message of the latest alert dialog while it shows, else null. */
	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Also null when the dialog has no message, as with a list dialog, so callers can compare
		// the result against a string resource with equals.
		return d == null || !d.isShowing() || shadowOf(d).getMessage() == null ? null : shadowOf(d).getMessage().toString();
	}

	static String texts(View view) {
		// A TextView, including buttons and edit fields, adds its text and a newline and ends the
		// branch. A ViewGroup adds its children depth first, and anything else adds nothing, so
		// two labels A and B give "A\nB\n".
		if (view instanceof TextView) return ((TextView) view).getText() + "\n";
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
		return all.toString();
	}
}
