/*
 * Walks one cold start from the application object to the licence refusal. It first checks what
 * MyApplication set up, then answers MaestroReader's runtime permission request. That answer makes
 * the launcher finish and start itself again, so a second MaestroReader is built from the recorded
 * intent to reach the splash. The licence check answers off the main thread, so the latest
 * dialog's title is polled while the main looper idles, for at most twenty seconds.
 */
package com.cydenix.jmbookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cydenix.jmbookstore.Info.InstallationIdentifier;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.ServerInfo;
import com.cydenix.jmbookstore.passcode.lib.managers.LockManager;
import com.joanzapata.iconify.Iconify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The start: the application comes up, the launcher asks for its permissions, then shows the splash
 * and checks the licence, which the licence server refuses: the splash ends on the not-pass dialog
 * and the store does not open.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startShowsSplashAndStopsAtRefusedLicence() throws Exception {
		standin.StoreServer.start();
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);
		// A fresh process starts on the JOYREADER profile; the other test classes reset to it
		// after changing it.
		assertEquals(ServerInfo.InfoType.JOYREADER, Values.getServerInfo().getType());
		assertNotNull(Iconify.findIconForKey("hhcIcon_qrcode"));
		assertNotNull(LockManager.getInstance().getAppLock());

		MaestroReader asking = Robolectric.buildActivity(MaestroReader.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
		assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
		shadowOf(app).grantPermissions(request.requestedPermissions);
		// A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED for every
		// requested permission.
		int[] granted = new int[request.requestedPermissions.length];
		asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
		assertTrue(asking.isFinishing());
		Intent restart = shadowOf(asking).getNextStartedActivity();
		assertEquals(MaestroReader.class.getName(), restart.getComponent().getClassName());
		// Cleared so the final check that the splash started nothing is not confused by the
		// restart intent.
		shadowOf(app).clearNextStartedActivities();

		MaestroReader splash = Robolectric.buildActivity(MaestroReader.class, restart).setup().get();
		assertNotNull(splash.findViewById(R.id.img_splash));
		String refused = app.getString(R.string.ImeiTitleNotPass);
		long end = System.currentTimeMillis() + 20000;
		// The latest dialog is re-read each round because dialogs can replace one another. The
		// loop ends on the refusal title or at the limit, and the asserts below tell which.
		while (!refused.equals(title(ShadowDialog.getLatestDialog())) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(refused, title(dialog));
		assertTrue(dialog.isShowing());
		// The refusal dialog must show the installation id; every text in its view tree is
		// collected and searched.
		assertTrue(JobScreens.texts(dialog.getWindow().getDecorView()).contains(InstallationIdentifier.id(app)));
		assertFalse(((MyApplication) app).IsImeiPass());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}

	/**
	 * Reads the title from android.R.id.title, falling back to the platform's alertTitle id used
	 * by AlertDialog layouts. It returns null when there is no dialog or no title view.
	 */
	private static String title(Dialog dialog) {
		if (dialog == null) return null;
		TextView title = dialog.findViewById(android.R.id.title);
		if (title == null) title = dialog.findViewById(dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android"));
		return title == null ? null : title.getText().toString();
	}
}
