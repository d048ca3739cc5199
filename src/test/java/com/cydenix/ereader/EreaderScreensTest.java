/*
 * Starts the demo MainActivity and the DictionaryActivity under Robolectric and checks their
 * observable effects: started activities, the loaded address and finishing.
 */
package com.cydenix.ereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reader's demo host and its dictionary screen start; the demo's own licence key
 * is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class EreaderScreensTest {
	@Test
	public void theDemoHostAndTheDictionaryStart() {
		final MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets pending work run before the click.
		TestEpub.idle(100);
		demo.findViewById(R.id.socialEpub).performClick();
		// The click starts no activity and leaves the book uninitialised, so the licence check
		// stopped it.
		assertNull(shadowOf(demo).getNextStartedActivity());
		assertFalse(EPUBReader.isbookinited);

		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), DictionaryActivity.class).putExtra(DictionaryActivity.DICTKEY, "stone");
		final DictionaryActivity dictionary = Robolectric.buildActivity(DictionaryActivity.class, intent).setup().get();
		// The DICTKEY word is appended to the lookup address the web view loads.
		assertEquals("https://www.iciba.com/stone", shadowOf((WebView) dictionary.findViewById(R.id.dict_webview)).getLastLoadedUrl());
		dictionary.findViewById(R.id.dict_setting_back).performClick();
		// The back control finishes the dictionary screen.
		assertTrue(dictionary.isFinishing());
	}
}
