/*
 * Drives the account screens against the local store server that NetJobs starts before each test.
 * Each test reaches LoginActivity the way a user does, through the please-log-in dialog. It then
 * types into the fields, clicks the buttons, and uses NetJobs.waitFor to wait until the latest
 * dialog message or a button label changes. The current server profile is a static on Values, so
 * it is set to EBOOK before each test and reset to JOYREADER after. MemberModel's member is
 * process-wide too: the login, logout, login-check and payment tests all read or change it.
 */
package com.cydenix.jmbookstore;

import static com.cydenix.jmbookstore.NetJobs.message;
import static com.cydenix.jmbookstore.NetJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.MemberBean;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.PaymentListener;
import com.cydenix.jmbookstore.model.HHCBookModel;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.object.DialogConstants;
import com.cydenix.jmbookstore.pmtbroadcast.PaymentBroadcast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The account against the stand-in server: login and logout on the login page, the forgotten
 * password, the account's web pages, the periodic login check, and the payment page.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Rebuilt for every test; loginPage and pay read the activities it starts from its shadow.
	 */
	private MainActivity main;

	@Before
	public void mainScreen() throws Exception {
		// Started before the activity is built, so anything the activity sends during setup has a
		// server to reach.
		NetJobs.start();
		// the store profile, whose books and backup ask for a login
		Values.setCurrentServerInfo(Values.serverInfos.get(Values.ServerType.EBOOK));
		// setup() takes the activity through create, start and resume, so the dialogs shown later
		// attach to a running screen.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The login page, opened from the "please log in" dialog. */
	private LoginActivity loginPage() {
		DialogConstants.createPleaseLoginDialog(main);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the click posted to the main looper before the started activity is read.
		ShadowLooper.idleMainLooper();
		// Robolectric only records startActivity calls, so the recorded intent is built into a
		// LoginActivity here and taken through setup.
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The profile a new process starts with, for the tests that come next. */
	@After
	public void startProfile() {
		// The profile is a static on Values and would otherwise carry EBOOK into later test
		// classes in the same process.
		Values.setCurrentServerInfo(Values.serverInfos.get(Values.ServerType.JOYREADER));
	}

	@Test
	public void loginAndLogout() throws Exception {
		NetJobs.bind("reader@example.com", "");
		LoginActivity login = loginPage();
		EditText user = login.findViewById(R.id.input_username), pass = login.findViewById(R.id.input_userpass);
		Button button = login.findViewById(R.id.btn_login);
		// The dialog count before the click; an unchanged count afterwards shows that no request
		// result dialog appeared.
		int dialogs = ShadowDialog.getShownDialogs().size();
		user.setText("reader@example.com");
		button.performClick();
		ShadowLooper.idleMainLooper();
		// an empty field sends nothing
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		// The message text comes from the server's answer, while the title is checked against the
		// app's dialog_login_fail string.
		pass.setText("wrong");
		button.performClick();
		waitFor(() -> "The email or password is incorrect.".equals(message()));
		assertEquals(login.getString(R.string.dialog_login_fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(MemberModel.getInstance().getMember().isLoginStatus());

		// After a successful login the same button becomes the logout button, which the next click
		// relies on.
		pass.setText("reader123");
		button.performClick();
		waitFor(() -> login.getString(R.string.dialog_login_success).equals(message()));
		MemberBean member = MemberModel.getInstance().getMember();
		assertTrue(member.isLoginStatus());
		assertEquals("reader@example.com", member.getUserName());
		assertEquals(login.getString(R.string.btn_logout), button.getText().toString());

		// Logout clears the status at once, since the assert runs before any idling; the button
		// label changes later, so it is waited for.
		button.performClick();
		assertFalse(MemberModel.getInstance().getMember().isLoginStatus());
		waitFor(() -> login.getString(R.string.btn_login).equals(button.getText().toString()));
	}

	@Test
	public void forgottenPassword() throws Exception {
		LoginActivity login = loginPage();
		EditText user = login.findViewById(R.id.input_username);
		login.findViewById(R.id.btn_forget).performClick();
		// An empty user name is rejected before any request, so the alert is read at once without
		// waiting.
		assertEquals(login.getString(R.string.username_alert), message());

		user.setText("nobody@example.com");
		login.findViewById(R.id.btn_forget).performClick();
		waitFor(() -> "No account uses this email address.".equals(message()));

		user.setText("editor@example.com");
		login.findViewById(R.id.btn_forget).performClick();
		waitFor(() -> login.getString(R.string.dialog_forgot_pw_sent).equals(message()));
		// The server writes the mail it would send into outbox.txt in its data folder; a To line
		// for the address shows the reset mail was produced.
		assertTrue(Files.readString(new File(standin.StoreServer.dataDir(), "outbox.txt").toPath()).contains("To: editor@example.com"));
	}

	@Test
	public void accountWebPages() throws Exception {
		// Credentials are typed but never submitted; only the change-password page uses the typed
		// name, in its query.
		LoginActivity login = loginPage();
		((EditText) login.findViewById(R.id.input_username)).setText("reader@example.com");
		((EditText) login.findViewById(R.id.input_userpass)).setText("reader123");
		List<String> urls = new ArrayList<>();
		// Each button starts a WebViewActivity; its recorded intent is set up so the WebView's
		// last loaded URL can be read.
		for (int button : new int[] { R.id.btn_register, R.id.btn_support, R.id.btn_changepw }) {
			login.findViewById(button).performClick();
			Intent page = shadowOf(login).getNextStartedActivity();
			WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
			urls.add(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		}
		assertTrue(urls.get(0), urls.get(0).startsWith("https://bookshop-server.example/jmbookstore/connecter/web_create_user.php"));
		assertTrue(urls.get(1), urls.get(1).startsWith("https://bookshop-server.example/jmbookstore/inapp_support/"));
		// The typed name must appear percent-encoded, with @ as %40, in the login_id parameter.
		assertTrue(urls.get(2), urls.get(2).contains("job=mobile_password") && urls.get(2).contains("login_id=reader%40example.com"));
	}

	/** A member whose account has since been taken over by another device is logged out. */
	@Test
	public void loginCheckLogsOutWhenAnotherDeviceTookTheAccount() throws Exception {
		// Per the test's description, this tells the server that another device now holds the
		// account.
		NetJobs.bind("editor@example.com", "other-device");
		MemberBean member = new MemberBean();
		member.setUserName("editor@example.com");
		member.setUserPass("editor456");
		member.setLoginStatus(true);
		// Saved as logged in without using the login page, so only the periodic check can clear
		// the status.
		member.save();
		// Advances the main looper's clock by one CHECK_LOGIN_PERIOD so the scheduled check fires;
		// its network answer arrives later, hence the waitFor.
		ShadowLooper.idleMainLooper(main.getResources().getInteger(R.integer.CHECK_LOGIN_PERIOD), TimeUnit.MILLISECONDS);
		waitFor(() -> !MemberModel.getInstance().getMember().isLoginStatus());
	}

	/**
	 * Opens the book's payment page as the user does (a book not bought asks for payment), lets the
	 * page load, and returns the page's address and what the check after loading broadcast.
	 */
	private List<String> pay(BookInterface book) throws Exception {
		List<String> seen = new ArrayList<>();
		// One word is recorded per outcome; registering before the page opens means the broadcast
		// sent after loading cannot be missed.
		PaymentBroadcast listen = new PaymentBroadcast(main, new PaymentListener() {
			public void onPaymentSuccess() {
				seen.add("paid");
			}

			public void onPaymentFailed() {
				seen.add("unpaid");
			}
		});
		listen.register();
		// For an unbought book readBook shows a dialog; its positive button starts
		// PaymentActivity, which is recorded on the main activity's shadow.
		MemberModel.getInstance().getMember().readBook(main, false, book);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Only created at first, so the WebView's page-load callbacks can be fired by hand before
		// start, post-create and resume.
		ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class, shadowOf(main).getNextStartedActivity()).create();
		WebView page = payment.get().findViewById(R.id.payment_Webview);
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		payment.start().postCreate(null).resume().visible();
		// Exactly one outcome is expected per opening of the page.
		waitFor(() -> seen.size() == 1);
		listen.unRegister();
		// The address goes in front, so callers get [address, outcome].
		seen.add(0, shadowOf(page).getLastLoadedUrl());
		return seen;
	}

	@Test
	public void paymentPageShowsUnpaidUntilPaid() throws Exception {
		// Logs in first; the address check and the setPaid calls below both refer to the reader's
		// account.
		NetJobs.login(main);
		List<String> unpaid = pay(HHCBookModel.getInstance().getBookById("book2"));
		assertTrue(unpaid.get(0), unpaid.get(0).startsWith("https://bookshop-server.example/android/jmbookstore/index.php?job=book_buy&id=2&"));
		// Fetches the payment address directly to see what the server shows for an unpaid book.
		assertTrue(NetJobs.get(unpaid.get(0)).contains("Not paid"));
		assertEquals("unpaid", unpaid.get(1));
		assertFalse(HHCBookModel.getInstance().getBookById("book2").getBookIsBought());

		// The server's data outlives this test, so the paid flag is reset in the finally block
		// whether or not the asserts pass.
		standin.StoreServer.setPaid("reader@example.com", "book2", true);
		try {
			assertEquals("paid", pay(HHCBookModel.getInstance().getBookById("book2")).get(1));
			assertTrue(HHCBookModel.getInstance().getBookById("book2").getBookIsBought());
		} finally {
			standin.StoreServer.setPaid("reader@example.com", "book2", false);
		}
	}
}
