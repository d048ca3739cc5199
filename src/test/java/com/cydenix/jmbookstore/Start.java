/*
 * Runs as a JUnit test that opens one screen of the app for a person to look at. start() starts
 * the server, picks the first activity, grants the manifest's permissions, can copy a directory
 * into external files, and builds the intent with string extras. It then follows at most five
 * started activities, stopping early once any dialog has appeared. The last screen's view tree is
 * printed by print() and drawn by save(), with any showing dialog on top. The system properties
 * start, start.extras, start.files and start.wait steer each step.
 */
package com.cydenix.jmbookstore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README): starts the LAUNCHER activity, or -Dstart=<activity class>, under Robolectric,
 * with string extras from -Dstart.extras=key=value;key=value, follows the screens it opens, prints the view tree of the screen and its dialog, and saves a PNG under target/.
 */
@RunWith(Start.Runner.class)
public class Start {

	/** Draws real pixels where Robolectric has native graphics for this machine. */
	public static class Runner extends RobolectricTestRunner {
		static {
			// Native graphics is switched on only for amd64 and x86_64; the static block sets it
			// when the runner class loads, before any runner is built.
			String arch = System.getProperty("os.arch");
			if ("amd64".equals(arch) || "x86_64".equals(arch))
				System.setProperty("robolectric.graphicsMode", "NATIVE");
		}

		public Runner(Class<?> test) throws InitializationError {
			super(test);
		}
	}

	@Test
	public void start() throws Exception {
		standin.StoreServer.start();
		Class<? extends Activity> screen = first();
		// The user allows what the app asks for (the manifest's permissions).
		String[] asked = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
				RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		// requestedPermissions is null when the manifest asks for none, and then nothing is
		// granted.
		if (asked != null)
			Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		// -Dstart.files=DIR: DIR's contents are put into the app's storage first (DIR/publish/NAME shows on the shelf).
		String files = System.getProperty("start.files", "");
		if (!files.isEmpty())
			copy(new File(files), RuntimeEnvironment.getApplication().getExternalFilesDir(null));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Pieces without "=" are skipped; the key ends at the first "=", so "a=b=c" gives key "a"
		// with value "b=c".
		for (String extra : System.getProperty("start.extras", "").split(";"))
			if (extra.contains("="))
				intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		for (int hop = 0; ; hop++) {
			idle(Long.getLong("start.wait", 4000));
			Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
			// Stops when nothing started, when the intent names no component, after five followed
			// screens, or once any dialog has been shown, even one from an earlier screen.
			if (next == null || next.getComponent() == null || hop == 5 || ShadowDialog.getLatestDialog() != null)
				break;
			// Removes the intent just peeked, before building the screen it names.
			Shadows.shadowOf(activity).getNextStartedActivity();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			System.out.println("-> " + c.getName());
			activity = Robolectric.buildActivity(c, next).setup().get();
		}
		System.out.println("Screen: " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		print(root, "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		View top = null;
		if (dialog != null && dialog.isShowing()) {
			top = dialog.getWindow().getDecorView();
			System.out.println("Dialog: " + dialog.getClass().getName());
			print(top, "");
		}
		File png = new File("target", "start.png");
		save(root, top, png);
		System.out.println("PNG: " + png.getAbsolutePath());
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> first() throws ClassNotFoundException {
		String name = System.getProperty("start", "");
		if (name.isEmpty()) {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
			// Takes the first launcher activity found; with none, get(0) throws.
			name = found.get(0).activityInfo.name;
		}
		return (Class<? extends Activity>) Class.forName(name);
	}

	/** Runs the main looper while background work (network, files) finishes. */
	static void idle(long millis) throws InterruptedException {
		// Runs the looper in 50 ms slices with 50 ms sleeps so background threads can post their
		// results, e.g. 4000 ms makes about 40 rounds; the last idle runs whatever was posted at
		// the end.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	static void print(View v, String indent) {
		StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			try {
				// Ids that are not resources make getResourceEntryName throw a RuntimeException,
				// and the raw number is printed instead.
				line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (RuntimeException e) {
				line.append(" #").append(v.getId());
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			line.append(" \"").append(((TextView) v).getText()).append('"');
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		// Adds the screen position and size as "[x,y WxH]".
		line.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
				.append(v.getWidth()).append('x').append(v.getHeight()).append(']');
		if (v.getVisibility() != View.VISIBLE)
			line.append(v.getVisibility() == View.GONE ? " gone" : " invisible");
		System.out.println(line);
		// Children of hidden or gone groups are not printed.
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}

	static void copy(File from, File to) throws Exception {
		if (from.isDirectory()) {
			to.mkdirs();
			for (File child : from.listFiles())
				copy(child, new File(to, child.getName()));
		} else {
			java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
	}

	static void save(View root, View dialog, File file) throws Exception {
		// Each side is at least 1, since a bitmap cannot have a zero size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		if (dialog != null && dialog.getWidth() > 0) {
			// Dims the screen with half-transparent black, then centres the dialog, e.g. a
			// 1080x1920 root and an 800x400 dialog move the canvas by 140 and 760.
			canvas.drawARGB(128, 0, 0, 0);
			canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
			dialog.draw(canvas);
		}
		// Makes the target folder if it does not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
