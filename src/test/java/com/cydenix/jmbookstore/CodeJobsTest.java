/*
 * Drives MainActivity's QR-code and link handling against the server that NetJobs provides, then
 * checks the dialogs, models and started activities that result. Before every test, NetJobs
 * starts, the EBOOK profile is set and a new MainActivity is built, in that order. The After step
 * puts back the JOYREADER profile for the test classes that follow in the same process. ok()
 * confirms the alert on screen and runs the main looper, and waitFor polls until replies from
 * background work arrive. The preview-code tests cover both the server-side unlock and the local
 * time-limit arithmetic of PreviewCodeBean.
 */
package com.cydenix.jmbookstore;

import static com.cydenix.jmbookstore.NetJobs.message;
import static com.cydenix.jmbookstore.NetJobs.texts;
import static com.cydenix.jmbookstore.NetJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.PreviewCodeBean;
import com.cydenix.jmbookstore.http.SyncData;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.model.HHCBookModel;
import com.cydenix.jmbookstore.model.JoyMagazineModel;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.model.OTAModel;
import com.cydenix.jmbookstore.model.PreviewCodeModel;
import com.cydenix.jmbookstore.object.IntentExtraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Codes and links against the stand-in server: preview codes, a scanned QR image, the code rules,
 * deep links and old book ids.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeJobsTest {
	/**
	 * Rebuilt for each test, so no screen state from one test reaches the next.
	 */
	private MainActivity main;

	@Before
	public void mainScreen() throws Exception {
		// Comes before the activity is built, so whatever onCreate reaches is already running.
		NetJobs.start();
		// the store profile, whose books and backup ask for a login
		Values.setCurrentServerInfo(Values.serverInfos.get(Values.ServerType.EBOOK));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Confirms the most recently shown alert; the looper idle lets the click's posted work run
	 * before the next assertion reads the screen. It throws if no alert has been shown yet.
	 */
	private void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The profile a new process starts with, for the tests that come next. */
	@After
	public void startProfile() {
		Values.setCurrentServerInfo(Values.serverInfos.get(Values.ServerType.JOYREADER));
	}

	@Test
	public void previewCodeUnlocksAPreview() throws Exception {
		// Logs in first, because readBook below goes through MemberModel's current member.
		NetJobs.login(main);
		// Blanking hwid and used_for on the server's PREVIEW30 record leaves the code unused,
		// whatever an earlier test did with it.
		NetJobs.set("previewcodes.json", "code", "PREVIEW30", "hwid", "");
		NetJobs.set("previewcodes.json", "code", "PREVIEW30", "used_for", "");
		BookInterface book = HHCBookModel.getInstance().getBookById("book2");
		// Arrives as if scanned: the previewcode key carries the code itself as its value.
		main.onQrCodeResult("previewcode://PREVIEW30");
		waitFor(() -> main.getString(R.string.qr_previewcodesuccess).equals(message()));
		assertTrue(PreviewCodeModel.getInstance().hasCanUseCode());

		// Reading book2 with a usable code on hand prompts to spend the code; the confirm below
		// binds the code to book2 with its 30-minute limit.
		MemberModel.getInstance().getMember().readBook(main, false, book);
		assertEquals(main.getString(R.string.dialog_preview_book), message());
		ok();
		waitFor(() -> PreviewCodeModel.getInstance().getPreviewCodeByBookid("book2") != null);
		assertEquals(30, PreviewCodeModel.getInstance().getPreviewCodeByBookid("book2").getTime_limit());
		assertTrue(book.getBookIsPreview());
		// This second confirm passes the next dialog, after which the book is treated like a
		// bought one.
		ok();
		// the preview opens like a bought book: the download comes first
		assertEquals(main.getString(R.string.download_txt), message());
	}

	/** The limit counts from the first reading, not from when the code came; a clock set back ends it. */
	@Test
	public void previewTimeLimit() throws Exception {
		// The code was taken 300 minutes ago, ten times its 30-minute limit, yet it is not over
		// until reading starts.
		long minute = 60000, now = System.currentTimeMillis();
		PreviewCodeBean code = new PreviewCodeBean();
		code.setType("ALL");
		code.setTime_limit(30);
		// Saves the code under PREVIEW30 and ties it to book2 with no server involved.
		code.savePreviewCode("PREVIEW30");
		code.setGet_time(now - 300 * minute);
		code.usePreviewCode("book2");
		assertFalse(PreviewCodeModel.getInstance().IsCurrentPreviewTimeOver("book2"));
		// Reading started 29 minutes ago: one minute is left. startRead keeps a start time that is
		// already set, as the next assertion shows.
		code.setStart_read_time(now - 29 * minute);
		code.startRead();
		assertEquals(now - 29 * minute, code.getStart_read_time());
		assertFalse(PreviewCodeModel.getInstance().IsCurrentPreviewTimeOver("book2"));
		// Exactly 30 minutes already counts as over, so the limit is reached at its boundary and
		// not after it.
		code.setStart_read_time(now - 30 * minute);
		code.update();
		assertTrue(PreviewCodeModel.getInstance().IsCurrentPreviewTimeOver("book2"));
		// A start one minute in the future can only come from a clock set back, and it ends the
		// preview too.
		code.setStart_read_time(now + minute);
		code.update();
		assertTrue(PreviewCodeModel.getInstance().IsCurrentPreviewTimeOver("book2"));
	}

	@Test
	public void qrImageSubscribesJoyCode() throws Exception {
		// Joy codes belong to the JOYREADER profile, so this test switches back from the profile
		// that the Before step set.
		Values.setCurrentServerInfo(Values.serverInfos.get(Values.ServerType.JOYREADER));
		// Puts the QR picture in the app's files directory as qr.png before the scan starts;
		// Files.copy without a replace option throws if that file already exists.
		Files.copy(Path.of("stubs/standin/data/qr/joycode-harbour.png"), new File(main.getFilesDir(), "qr.png").toPath());
		main.findViewById(R.id.btn_qrcode_pro).performClick();
		// The button only starts the capture screen. Robolectric does not launch it, so the test
		// builds it from the same Intent.
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.CaptureActivity", scan.getComponent().getClassName());
		Robolectric.buildActivity(com.google.zxing.client.android.CaptureActivity.class, scan).setup();
		// Passes once the HARBOUR channel shows up in JoyMagazineModel, meaning the decoded code
		// reached the subscribe path.
		waitFor(() -> JoyMagazineModel.getInstance().hasChannel("HARBOUR"));
	}

	@Test
	public void codeRules() throws Exception {
		// key://value: the key in any case; an unknown key does nothing
		main.onQrCodeResult("NEWBOOKID://999");
		assertEquals(main.getString(R.string.qr_nobookid), message());
		ok();
		// Counts the dialogs shown so far; an unknown key and an empty value must both leave the
		// count unchanged.
		int dialogs = ShadowDialog.getShownDialogs().size();
		main.onQrCodeResult("nosuchkey://1");
		main.onQrCodeResult("newbookid://");
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		// a web address: its parameters, the last first; book_id and mtid stand for newbookid and newmtid
		main.onQrCodeResult("http://bookshop-server.example/qr?mtid=11&book_id=999");
		assertEquals(main.getString(R.string.qr_nobookid), message());
		// an archive link: a shelf entry named after the file, and its download
		String ota = "http://" + InetAddress.getByName("bookshop-server.example").getHostAddress() + "/projects/campus-map.dpa";
		main.onQrCodeResult(ota);
		assertNotNull(OTAModel.getInstance().getBookById("OTA_0_campus-map"));
		assertEquals("campus-map.dpa_0", OTAModel.getInstance().getBookById("OTA_0_campus-map").getBookTitle());
	}

	@Test
	public void deepLinkOpensItsBook() throws Exception {
		// Syncs the catalogue first and waits for its progress dialog to close, so the linked book
		// is known before the link arrives.
		new SyncData(main, null).execute();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		// the link comes in as the splash hands it on
		Intent link = IntentExtraManager.startMainActivity(RuntimeEnvironment.getApplication(), Uri.parse("https://bookshop-server.example/book/2"));
		// A second MainActivity receives the link and starts BookInfoActivity by itself; the test
		// then catches that Intent.
		MainActivity linked = Robolectric.buildActivity(MainActivity.class, link).setup().get();
		waitFor(() -> shadowOf(linked).peekNextStartedActivity() != null);
		Intent info = shadowOf(linked).getNextStartedActivity();
		assertEquals(BookInfoActivity.class.getName(), info.getComponent().getClassName());
		// The book page is built from the caught Intent and checked through its visible text,
		// which fills in later.
		BookInfoActivity page = Robolectric.buildActivity(BookInfoActivity.class, info).setup().get();
		waitFor(() -> texts(page.getWindow().getDecorView()).contains("Night Market Recipes"));
	}

	@Test
	public void oldBookIdFindsItsBook() throws Exception {
		// An old-style id resolves to book4 and opens the grid screen with that id as typeid, not
		// the book page.
		main.onQrCodeResult("bookid://HA-0004");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent grid = shadowOf(main).getNextStartedActivity();
		assertEquals(GridLayoutActivity.class.getName(), grid.getComponent().getClassName());
		assertEquals("book4", grid.getStringExtra("typeid"));
		// An id with no match shows the no-book-id alert once the lookup answers.
		main.onQrCodeResult("bookid://NO-SUCH");
		waitFor(() -> main.getString(R.string.qr_nobookid).equals(message()));
	}
}
