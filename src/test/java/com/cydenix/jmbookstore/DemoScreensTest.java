/*
 * Starts two activities that no screen in the app leads to and checks that each builds its views.
 * The icon screen's only scroll child is a list with one row per character of
 * MyApplication.mjsonFont, so the row count must match that size, and an empty font fails the
 * first check. The settings screen is started with every permission the manifest requests already
 * granted, and the looper is idled before its recycler view is looked up.
 */
package com.cydenix.jmbookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shell's screens that nothing reaches still start: the icon list and the settings page. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

	@Test
	public void iconListAndSettingsStart() throws Exception {
		FonIconActivity icons = Robolectric.buildActivity(FonIconActivity.class).setup().get();
		ScrollView scroll = (ScrollView) ((ViewGroup) icons.findViewById(android.R.id.content)).getChildAt(0);
		LinearLayout list = (LinearLayout) scroll.getChildAt(0);
		assertTrue(list.getChildCount() > 0);
		assertEquals(MyApplication.mjsonFont.getCharacters().size(), list.getChildCount());

		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(settings.findViewById(R.id.recycler_view));
	}
}
