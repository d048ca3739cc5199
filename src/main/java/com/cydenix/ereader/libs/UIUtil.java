/*
 * Shows toasts and progress dialogs. Their text is looked up from string resources by name.
 */
package com.cydenix.ereader.libs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * Messages of the reader: a string resource named by the key (the key itself when there is
 * none), with its parameter.
 */
public final class UIUtil {
	private UIUtil() {
	}

	private static String message(Activity activity, String key) {
		final int id = activity.getResources().getIdentifier(key, "string", activity.getPackageName());
		// getIdentifier returns 0 for an unknown name, so the key itself is shown then.
		return id != 0 ? activity.getString(id) : key;
	}

	public static void showErrorMessage(Activity activity, String key) {
		showErrorMessage(activity, key, null);
	}

	public static void showErrorMessage(final Activity activity, String key, String parameter) {
		final String text = parameter != null ? message(activity, key) + ": " + parameter : message(activity, key);
		// The toast is posted to the UI thread, so worker threads can call this method.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Runs the action on a worker thread under a progress message, then the post action on the
	 * main thread.
	 */
	public static void runWithMessage(final Activity activity, String key, final Runnable action, final Runnable postAction, boolean minorPriority) {
		// The dialog is indeterminate and can't be cancelled, so the user waits until the action
		// ends.
		final ProgressDialog dialog = ProgressDialog.show(activity, null, message(activity, key), true, false);
		final Thread thread = new Thread() {
			public void run() {
				try {
					action.run();
				} finally {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							dialog.dismiss();
							if (postAction != null) {
								postAction.run();
							}
						}
					});
				}
			}
		};
		if (minorPriority) {
			thread.setPriority(Thread.MIN_PRIORITY);
		}
		thread.start();
	}
}
