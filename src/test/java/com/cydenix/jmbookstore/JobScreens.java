/*
 * Static helpers for the Robolectric job tests: resetting process-wide state, simulating touches,
 * and reading what the screen shows. freshStart clears singletons by reflection so that a test
 * starts as if in a new process, grants permissions and routes bindService to a real
 * DownloadService binder. shelfFolders and startMain come after it; startMain waits until the
 * shelf lists one row per publish entry. Every wait runs the main looper in a loop with real
 * sleeps, because replies come from background threads, and touch, enter and joyCode end with idle
 * for the same reason.
 */
package com.cydenix.jmbookstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.object.LanguageConfig;
import com.cydenix.jmbookstore.object.LocalFileManager;
import com.ralvazo.downloader.service.DownloadService;
import com.ralvazo.downloader.service.ServiceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * What the shelf and menu job tests share: a fresh start behind the licence check (the process keeps
 * the singletons of earlier tests), the user's touches, and reading the screen.
 */
final class JobScreens {

	private JobScreens() {
	}

	/** The user has allowed the app's permissions; the download service binds as Android would bind it. */
	static Application freshStart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Set first, so that everything built afterwards sees the JOYREADER profile.
		Values.setCurrentServerInfo(Values.serverInfos.get(Values.ServerType.JOYREADER));
		set(LocalFileManager.getInstance(), "publishFolder", null);
		set(null, ServiceManager.class, "mInstance", null);
		set(null, LanguageConfig.class, "mInstance", null);
		// Initialised right after its instance field is cleared, so no test sees a LanguageConfig
		// left from an earlier one.
		LanguageConfig.getInstance().init(app);
		// Grants every permission the manifest requests, so the app's runtime permission checks
		// pass.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		// Robolectric does not bind services by itself. This maps the DownloadService component to
		// the binder of a service set up here, so bindService calls receive it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				Robolectric.setupService(DownloadService.class).onBind(null));
		return app;
	}

	static void shelfFolders(String... names) {
		// Each name becomes a folder under the publish cache directory; mkdirs leaves existing
		// folders alone, and startMain counts them as books.
		for (String name : names)
			new File(Values.getCacheDir(RuntimeEnvironment.getApplication(), "/publish", true), name).mkdirs();
	}

	/** MainActivity, once its shelf shows the publish folder's books. */
	static MainActivity startMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Counts every entry in the directory, files included; list() returns null when the path
		// is not a directory, which throws here.
		int books = new File(Values.getCacheDir(RuntimeEnvironment.getApplication(), "/publish", true)).list().length;
		waitFor(() -> shelf(main.findViewById(R.id.mainView)).size() == books);
		return main;
	}

	/** Runs the main looper until the condition holds (background work and the stand-in server answer meanwhile). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up silently after 15 seconds, so the caller's next assertion is what reports a
		// condition that never held. Sleeping between idles gives background threads real time,
		// because idleMainLooper only runs work already queued.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(30);
		}
		// One last idle, so work posted by whatever satisfied the condition has run before the
		// caller continues.
		ShadowLooper.idleMainLooper();
	}

	static void idle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// A do-while, so the looper runs at least once even when millis is 0.
		do {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** A finger tap on a row (time passes first, so that two taps are no double tap). */
	static void tap(RecyclerView list, int position) throws Exception {
		touch(list, position, 100);
	}

	static void longPress(RecyclerView list, int position) throws Exception {
		// At 1000 ms the hold passes touch's 500 ms threshold, so the gesture ends with
		// ACTION_CANCEL.
		touch(list, position, 1000);
	}

	private static void touch(RecyclerView list, int position, long holdMillis) throws Exception {
		// Advances the looper clock by a second first, so that a touch right after another is not
		// read as a double tap.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Only rows that are laid out have a view holder; a position off screen gives null and
		// throws here.
		View row = list.findViewHolderForAdapterPosition(position).itemView;
		// Aims at the row's centre in the list's coordinates, since getLeft and getTop are
		// relative to the list.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advances the clock by the hold time between down and up, so that long-press timeouts
		// fire during it.
		ShadowLooper.idleMainLooper(holdMillis, TimeUnit.MILLISECONDS);
		// Holds over 500 ms end with CANCEL instead of UP, so no click follows the long press.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
				holdMillis > 500 ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	/** The titles of a grid's or list's rows, in their order on screen. */
	static List<String> titles(View parent, int listId, int titleId) {
		RecyclerView list = parent.findViewById(listId);
		List<String> titles = new ArrayList<>();
		// Reads only attached children, so rows scrolled out of view are missing. Every row must
		// contain a TextView with titleId, or the cast or getText throws.
		for (int i = 0; i < list.getChildCount(); i++)
			titles.add(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString());
		return titles;
	}

	static List<String> shelf(View parent) {
		return titles(parent, R.id.publisher_recyclerView, R.id.row_title);
	}

	static int row(View parent, int listId, int titleId, String title) {
		// Gives -1 when the title is not among the rows on screen.
		return titles(parent, listId, titleId).indexOf(title);
	}

	static AlertDialog alert() {
		// The most recently shown alert, which may already have been dismissed.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog dialog) {
		CharSequence message = shadowOf(dialog).getMessage();
		// Gives null when the dialog has no message set.
		return message == null ? null : message.toString();
	}

	/** Types into the dialog's text field and presses OK. */
	static void enter(AlertDialog dialog, String text) throws Exception {
		// Fills the first EditText found depth first in the dialog's view tree.
		find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	/** The joy code entered in the shelf's top bar, its channel fetched from the stand-in server. */
	static void joyCode(MainActivity main, String code) throws Exception {
		// Takes the size first; the code counts as applied once exactly one more row shows, and a
		// further 300 ms of idling follows.
		int before = shelf(main.findViewById(R.id.mainView)).size();
		main.findViewById(R.id.right_img2).performClick();
		enter(alert(), code);
		waitFor(() -> shelf(main.findViewById(R.id.mainView)).size() == before + 1);
		idle(300);
	}

	static <T> T find(View view, Class<T> type) {
		// Pre-order and depth first: the view itself before its children, and each child's subtree
		// before the next child; null if nothing matches.
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		return null;
	}

	static String texts(View view) {
		// A view that is not VISIBLE adds nothing, and neither do its children. Each visible
		// TextView, buttons and edit fields included, adds its text and a newline, so contains()
		// checks search all the visible text.
		if (view.getVisibility() != View.VISIBLE) return "";
		if (view instanceof TextView) return ((TextView) view).getText() + "\n";
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
		return all.toString();
	}

	/**
	 * Looks up the field on the owner's runtime class only, so a field declared in a superclass is
	 * not found; a null owner throws.
	 */
	private static void set(Object owner, String name, Object value) throws Exception {
		set(owner, owner.getClass(), name, value);
	}

	private static void set(Object owner, Class<?> type, String name, Object value) throws Exception {
		// getDeclaredField together with setAccessible reaches private fields; a null owner works
		// only for a static field.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}
}
