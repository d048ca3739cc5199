/*
 * Drives joy codes through MainActivity under Robolectric, with NetJobs.start bringing
 * standin.StoreServer up and resetting process-wide objects before each activity is built. Codes
 * enter either through the shelf's code dialog (enterCode) or through the search panel. The tests
 * then poll the main looper with NetJobs.waitFor until the server's reply shows as a toast, a
 * dialog message or a stored channel. Results are read back from JoyMagazineModel and
 * JoyMagazineChlidModel. The server profile is set back to JOYREADER after each test because
 * Values holds it statically.
 */
package com.cydenix.jmbookstore;

import static com.cydenix.jmbookstore.NetJobs.message;
import static com.cydenix.jmbookstore.NetJobs.texts;
import static com.cydenix.jmbookstore.NetJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.JoyMagazineBean;
import com.cydenix.jmbookstore.http.JoyCodeHttp;
import com.cydenix.jmbookstore.model.JoyMagazineChlidModel;
import com.cydenix.jmbookstore.model.JoyMagazineModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Joy codes against the stand-in server: the shelf's joy-code button, the search panel's "#CODE", a
 * channel's password, and the codes the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class JoyCodeJobsTest {
	/**
	 * Built fresh in each setup, after the server is up and the permissions are granted, so its
	 * first screen sees both.
	 */
	private MainActivity main;

	@Before
	public void mainScreen() throws Exception {
		NetJobs.start();
		// The profile must be chosen before the activity is built, because the screen's setup
		// reads the current server info.
		Values.setCurrentServerInfo(Values.serverInfos.get(Values.ServerType.JOYREADER));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Types a code into the shelf's joy-code dialog, as the top bar's joy-code button opens it. */
	private void enterCode(String code) {
		main.findViewById(R.id.mainView).findViewById(R.id.right_img2).performClick();
		// The click shows the dialog synchronously, so the latest alert dialog is the code dialog
		// just opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		JobScreens.find(dialog.getWindow().getDecorView(), EditText.class).setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// One idle runs only the work already posted, and any server reply comes later, so callers
		// wait for its effect themselves.
		ShadowLooper.idleMainLooper();
	}

	/** The profile a new process starts with, for the tests that come next. */
	@After
	public void startProfile() {
		Values.setCurrentServerInfo(Values.serverInfos.get(Values.ServerType.JOYREADER));
	}

	@Test
	public void joyCodeShowsChannelAndIssuesOnShelf() throws Exception {
		enterCode("HARBOUR");
		View shelf = main.findViewById(R.id.publisher_recyclerView);
		waitFor(() -> texts(shelf).contains("Harbour Stories"));
		// Checked only after the shelf shows the channel, by which point the success toast is the
		// latest one.
		assertEquals(main.getString(R.string.joycode_success), ShadowToast.getTextOfLatestToast());
		// the withdrawn third issue is not among them
		assertEquals(2, JoyMagazineChlidModel.getInstance().getBookListByJoyCode("HARBOUR").size());
	}

	@Test
	public void searchCodeAsksForPassword() throws Exception {
		main.findViewById(R.id.btn_search_pro).performClick();
		EditText search = ShadowDialog.getLatestDialog().findViewById(R.id.edittxt_search);
		search.setText("#MEMBERS");
		// Enter on the search field starts the search, and the leading # sends the text down the
		// joy-code path that asks for a password.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> main.getString(R.string.dialog_joy_pass).equals(message()));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		JobScreens.find(ask.getWindow().getDecorView(), EditText.class).setText("nope");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> main.getString(R.string.setting_password_error).equals(ShadowToast.getTextOfLatestToast()));
		// A refused password must leave nothing stored, which also keeps MEMBERS as the only
		// channel read below.
		assertFalse(JoyMagazineModel.getInstance().hasChannel("MEMBERS"));

		// The same code through the shelf dialog asks for the password again, since the refused
		// attempt stored nothing.
		enterCode("MEMBERS");
		waitFor(() -> main.getString(R.string.dialog_joy_pass).equals(message()));
		ask = ShadowAlertDialog.getLatestAlertDialog();
		JobScreens.find(ask.getWindow().getDecorView(), EditText.class).setText("open7");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> JoyMagazineModel.getInstance().hasChannel("MEMBERS"));
		// Index 0 is MEMBERS because it is the only channel this test stores.
		JoyMagazineBean channel = JoyMagazineModel.getInstance().getAllList().get(0);
		assertEquals("open7", channel.getJoycodepassword());
		assertEquals(1, JoyMagazineChlidModel.getInstance().getBookListByJoyCode("MEMBERS").size());
	}

	@Test
	public void unknownAndRepeatedCodesAreRefused() throws Exception {
		enterCode("NOSUCH");
		waitFor(() -> main.getString(R.string.setting_joycode_not_found).equals(ShadowToast.getTextOfLatestToast()));
		// An unknown code stores no channel, so the count stays at 0.
		assertEquals(0, JoyMagazineModel.getInstance().getAllList().size());

		enterCode("HARBOUR");
		waitFor(() -> JoyMagazineModel.getInstance().hasChannel("HARBOUR"));
		enterCode("HARBOUR");
		// Asserted right after the single idle in enterCode, so the repeat is refused without
		// waiting on any server reply, and the channel count stays at 1.
		assertEquals(main.getString(R.string.dialog_joy_code_repeat), message());
		assertEquals(1, JoyMagazineModel.getInstance().getAllList().size());
	}

	/** pucode + pass + HWID, MD5 in upper-case hex twice; both digests here begin with zeros. */
	@Test
	public void checkCodeRule() {
		JoyCodeHttp http = new JoyCodeHttp(main, false);
		// strtoupper is applied to its own result, so the literal checks both calls composed, on
		// one code and one device id.
		assertEquals("050E58D12B4F011634B67770579B2BAF", http.strtoupper(http.strtoupper("HARBOUR" + "" + "device-4601")));
	}
}
