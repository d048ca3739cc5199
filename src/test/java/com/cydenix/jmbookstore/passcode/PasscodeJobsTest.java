/*
 * Exercises the app lock held by LockManager's AppLock, whose passcode and last-active time
 * persist across the activities each test builds. Codes are typed by clicking CustomPinActivity's
 * digit buttons, and results are read from the lock's state, the step text and whether the pin
 * screen is finishing. Returning to the app is simulated by pausing and stopping MainActivity,
 * moving the shadow clock one second past the lock's timeout, and restarting it. The test then
 * checks whether a pin screen was started.
 */
package com.cydenix.jmbookstore.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.cydenix.jmbookstore.CustomPinActivity;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.MainActivity;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.LocalFileBean;
import com.cydenix.jmbookstore.object.ReaderEnter;
import com.cydenix.jmbookstore.passcode.lib.managers.AppLock;
import com.cydenix.jmbookstore.passcode.lib.managers.LockManager;
import com.cydenix.jmbookstore.presenterImpl.MenuRightPresenterImpl;
import com.cydenix.joyreader.reader.HtmlReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The app lock: a passcode is set through the right menu (entered twice), asked for when the app
 * comes back after the timeout, changed and removed; a reader opened from the shelf is not locked.
 */
@RunWith(RobolectricTestRunner.class)
public class PasscodeJobsTest {

	/**
	 * The one lock that MainActivity and CustomPinActivity also use, so state set here is what
	 * they see.
	 */
	private AppLock lock;

	@Before
	public void setUp() {
		// Set before any MainActivity is built, so each test's main screen comes up under the same
		// profile.
		Values.setCurrentServerInfo(Values.serverInfos.get(Values.ServerType.JOYREADER));
		lock = LockManager.getInstance().getAppLock();
	}

	@Test
	public void setThroughRightMenuTwiceAndMismatchRefused() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// The presenter is a private field, so it is read by reflection. Item 2 shows a
		// confirmation dialog whose positive button starts the pin screen.
		MenuRightPresenterImpl menu = (MenuRightPresenterImpl) field(main, "menuRightPresenter");
		menu.onItemClick(2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent asked = shadowOf(main).getNextStartedActivity();
		assertEquals(CustomPinActivity.class.getName(), asked.getComponent().getClassName());
		CustomPinActivity pin = Robolectric.buildActivity(CustomPinActivity.class, asked).setup().get();

		// The second entry does not match the first, so no passcode is stored, the step text shows
		// the wrong-code message, and the screen stays open for another try.
		enter(pin, "1234");
		enter(pin, "1235");
		assertFalse(lock.isPasscodeSet());
		assertEquals(pin.getString(R.string.pin_code_wrong), step(pin));
		assertFalse(pin.isFinishing());

		// Two matching entries store the code and close the screen.
		enter(pin, "1234");
		enter(pin, "1234");
		assertTrue(lock.checkPasscode("1234"));
		assertTrue(pin.isFinishing());
	}

	@Test
	public void askedOnReturnWrongCodeFailsRightCodeOpens() throws Exception {
		lock.setPasscode("1234");
		lock.setLastActiveMillis();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());

		controller.pause().stop();
		// One second past the timeout, so the restart is due to lock.
		ShadowSystemClock.advanceBy(Duration.ofMillis(lock.getTimeout() + 1000));
		controller.restart().resume();
		ShadowLooper.idleMainLooper();
		Intent asked = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(CustomPinActivity.class.getName(), asked.getComponent().getClassName());
		// The screen is opened in unlock mode, which takes a single entry rather than two.
		assertEquals(AppLock.UNLOCK_PIN, asked.getIntExtra(AppLock.EXTRA_TYPE, -1));

		CustomPinActivity pin = Robolectric.buildActivity(CustomPinActivity.class, asked).setup().get();
		enter(pin, "4321");
		assertEquals(pin.getString(R.string.pin_code_wrong), step(pin));
		assertFalse(pin.isFinishing());
		enter(pin, "1234");
		assertTrue(pin.isFinishing());
		// The right code finishes with RESULT_OK and clears the need to lock.
		assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
		assertFalse(lock.shouldLock());

		// Back on the lock screen closes it, and the locked main screen with it
		controller.pause().stop();
		// The same wait again, to get a fresh lock screen for the Back case.
		ShadowSystemClock.advanceBy(Duration.ofMillis(lock.getTimeout() + 1000));
		controller.restart().resume();
		ShadowLooper.idleMainLooper();
		CustomPinActivity back = Robolectric.buildActivity(CustomPinActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
		back.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(back.isFinishing());
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void changeThenRemove() throws Exception {
		lock.setPasscode("1234");
		// CHANGE_PIN first asks for the current code: 0000 is refused, 1234 is accepted, and 5678
		// entered twice becomes the new code.
		CustomPinActivity change = open(AppLock.CHANGE_PIN);
		enter(change, "0000");
		assertEquals(change.getString(R.string.pin_code_wrong), step(change));
		enter(change, "1234");
		enter(change, "5678");
		enter(change, "5678");
		assertTrue(change.isFinishing());
		assertTrue(lock.checkPasscode("5678"));
		assertFalse(lock.checkPasscode("1234"));

		CustomPinActivity remove = open(AppLock.DISABLE_PINLOCK);
		// The old code no longer unlocks, so DISABLE_PINLOCK keeps the passcode until the current
		// 5678 is entered.
		enter(remove, "1234");
		assertTrue(lock.isPasscodeSet());
		enter(remove, "5678");
		assertTrue(remove.isFinishing());
		assertFalse(lock.isPasscodeSet());
	}

	@Test
	public void readerOpenedFromShelfIsNotLocked() throws Exception {
		lock.setPasscode("1234");
		lock.setLastActiveMillis();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		// An empty HTML file in the cache's publish folder, which ReaderEnter opens in HtmlReader.
		File page = new File(Values.getCacheDir(RuntimeEnvironment.getApplication(), "/publish", true), "page.html");
		assertTrue(page.createNewFile());

		ReaderEnter.GoToReader(controller.get(), new LocalFileBean(page));
		Intent reader = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(HtmlReader.class.getName(), reader.getComponent().getClassName());
		controller.pause().stop();
		ShadowSystemClock.advanceBy(Duration.ofMillis(lock.getTimeout() + 1000));
		controller.restart().resume();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	private static CustomPinActivity open(int type) {
		// Opens the pin screen directly in the given mode, without going through the menu.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomPinActivity.class).putExtra(AppLock.EXTRA_TYPE, type);
		return Robolectric.buildActivity(CustomPinActivity.class, intent).setup().get();
	}

	private static void enter(Activity pin, String code) {
		int[] keys = {R.id.pin_code_button_0, R.id.pin_code_button_1, R.id.pin_code_button_2, R.id.pin_code_button_3,
				R.id.pin_code_button_4, R.id.pin_code_button_5, R.id.pin_code_button_6, R.id.pin_code_button_7,
				R.id.pin_code_button_8, R.id.pin_code_button_9};
		// Each character c - '0' indexes keys, so "1234" clicks buttons 1, 2, 3 and 4. Anything
		// other than a digit falls outside the array.
		for (char c : code.toCharArray()) pin.findViewById(keys[c - '0']).performClick();
	}

	private static String step(Activity pin) {
		// The step text shows either the current prompt or the wrong-code message.
		return ((TextView) pin.findViewById(R.id.pin_code_step_textview)).getText().toString();
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, not its superclasses, so the
		// field must be declared on MainActivity.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
