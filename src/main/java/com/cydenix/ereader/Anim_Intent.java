/*
 * Static helpers that start or finish activities and apply the reader's slide transitions. Every
 * screen that opens uses the push-right-in / push-left-out pair, and every screen that closes uses
 * the platform's slide pair.
 */
package com.cydenix.ereader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens and closes the reader's screens with its slide animations.
 */
public class Anim_Intent {
	private Anim_Intent() {
	}

	public static void go(Context context, Intent intent) {
		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity, and
		// it has no transition to override.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.push_right_in_ereader, R.anim.push_left_out_ereader);
		}
	}

	public static void go(Activity activity, Class<?> screen, Bundle data) {
		final Intent intent = new Intent(activity, screen);
		if (data != null) {
			intent.putExtras(data);
		}
		go(activity, intent);
	}

	/**
	 * Works like the three-argument go, but starts the screen for a result, which comes back to
	 * the activity's onActivityResult with this requestCode.
	 */
	public static void go(Activity activity, Class<?> screen, int requestCode, Bundle data) {
		final Intent intent = new Intent(activity, screen);
		if (data != null) {
			intent.putExtras(data);
		}
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.push_right_in_ereader, R.anim.push_left_out_ereader);
	}

	/**
	 * Closes the screen, sliding back.
	 */
	public static void back(Context context) {
		// A context that is not an Activity has nothing to finish, so the call does nothing then.
		if (context instanceof Activity) {
			((Activity) context).finish();
			((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}
}
