/*
 * Drives the app's network jobs end to end under Robolectric: a catalogue sync that fills the
 * store's singleton models and fetches a subscribed channel's issues again, the help-page viewer,
 * push-token registration, and how Http sorts server answers into onSuccess or onFailure. Each
 * test starts NetJobs and selects the JOYREADER profile before MainActivity is built, because
 * Values and the models are process-wide singletons the jobs write into. Asynchronous results are
 * never awaited directly: callbacks only set AtomicReferences, and waitFor polls lambdas that read
 * them or the models.
 */
package com.cydenix.jmbookstore;

import static com.cydenix.jmbookstore.NetJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.cydenix.jmbookstore.Info.InstallationIdentifier;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.http.BannerHttp;
import com.cydenix.jmbookstore.http.JoyCodeHttp;
import com.cydenix.jmbookstore.http.SyncData;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.ServerInfo;
import com.cydenix.jmbookstore.model.BannerModel;
import com.cydenix.jmbookstore.model.HHCBookModel;
import com.cydenix.jmbookstore.model.HHCComicChildModel;
import com.cydenix.jmbookstore.model.HHCMagazineChildModel;
import com.cydenix.jmbookstore.model.HHCMagazineModel;
import com.cydenix.jmbookstore.model.JoyMagazineChlidModel;
import com.cydenix.jmbookstore.model.JoyMagazineModel;
import com.cydenix.jmbookstore.model.MenuModel;
import com.cydenix.jmbookstore.model.PublisherModel;
import com.cydenix.jmbookstore.model.SearchTagModel;
import com.cydenix.jmbookstore.object.Http;
import com.google.android.gms.tasks.Tasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The catalogue sync, the help pages and the push registration against the stand-in server, and
 * the rules by which Http tells the server's errors from its answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
	/**
	 * The activity every request is built with; a new one is set up before each test.
	 */
	private MainActivity main;

	@Before
	public void mainScreen() throws Exception {
		// Runs before the profile is chosen and the activity is built, so the requests made from
		// here on get answers that the waitFor calls below depend on.
		NetJobs.start();
		// Values keeps the current profile for the whole process, so it must be set before setup
		// for MainActivity to be created under JOYREADER.
		Values.setCurrentServerInfo(Values.serverInfos.get(Values.ServerType.JOYREADER));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The profile a new process starts with, for the tests that come next. */
	@After
	public void startProfile() {
		// Values outlives a single test, so a test that switches profiles would otherwise leak its
		// choice into the next one.
		Values.setCurrentServerInfo(Values.serverInfos.get(Values.ServerType.JOYREADER));
	}

	@Test
	public void syncFillsStoreListsAndRefreshesChannels() throws Exception {
		// a channel subscribed before, whose issues the sync fetches again
		HashMap<String, String> code = new HashMap<>();
		// Subscribes to channel HARBOUR and waits until the model has it, then deletes its issues.
		// The final wait for two issues can then only pass if the sync fetched them again.
		code.put(JoyCodeHttp.PUCODE, "HARBOUR");
		new JoyCodeHttp(main, false).getJoyData(code, null, false, false);
		waitFor(() -> JoyMagazineModel.getInstance().hasChannel("HARBOUR"));
		JoyMagazineChlidModel.getInstance().deleteByJoycode("HARBOUR");
		// A holder is needed because the callback sets it and the waitFor lambda reads it, and
		// both need an effectively final reference.
		AtomicReference<Boolean> finished = new AtomicReference<>(false);
		new SyncData(main, new HttpInterface() {
			public void onStart() {
			}

			public void onSuccess(String result) {
			}

			public void onFailure(ErrorInterface error) {
			}

			// Only onFinish is used, because it marks the end of the whole sync whether it
			// succeeded or failed.
			public void onFinish() {
				finished.set(true);
			}
		}).execute();
		// The progress dialog is checked right after execute, while the sync runs, and checked
		// again after onFinish to show it was dismissed.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(finished::get);
		assertFalse(progress.isShowing());

		// books 1, 2 and 4 are on sale (3 went offline, 5 is not out yet); each title's newest issue as cover
		assertEquals(3, HHCBookModel.getInstance().getAllList().size());
		// book2 must be among the three books that are on sale.
		assertNotNull(HHCBookModel.getInstance().getBookById("book2"));
		assertEquals(2, HHCMagazineModel.getInstance().getAllList().size());
		assertEquals(3, HHCMagazineChildModel.getInstance().getAllList().size());
		assertEquals(1, HHCComicChildModel.getInstance().getAllList().size());
		// The BOOK menu gets two entries; 109 expects eight search tags from the same sync.
		assertEquals(2, MenuModel.getInstance().getMenuByType(ServerInfo.InfoType.BOOK).size());
		assertEquals(3, BannerModel.getInstance().getAllList().size());
		assertEquals(8, SearchTagModel.getInstance().getAllList().size());
		// Publishers must be loaded overall and also filtered for the BOOK type.
		assertFalse(PublisherModel.getInstance().getAllList().isEmpty());
		assertFalse(PublisherModel.getInstance().getPublishListByType(ServerInfo.InfoType.BOOK).isEmpty());
		// a request that has not answered yet leaves them in place
		new BannerHttp(main, false);
		assertFalse(PublisherModel.getInstance().getAllList().isEmpty());
		// Neither the sync nor the banner request may switch the current profile away from
		// JOYREADER.
		assertEquals(ServerInfo.InfoType.JOYREADER, Values.getServerInfo().getType());
		// Awaited last rather than asserted, because the channel's issues may arrive after the
		// sync reports that it finished.
		waitFor(() -> JoyMagazineChlidModel.getInstance().getBookListByJoyCode("HARBOUR").size() == 2);
	}

	@Test
	public void helpShowsServersPages() throws Exception {
		// the right menu's help item
		Values.getServerInfo().Help(main);
		// Help starts an activity from main; the viewer is built from that started intent.
		ImageDetailActivity help = Robolectric.buildActivity(ImageDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ViewPager pager = help.findViewById(R.id.img_pager);
		// The pager's adapter is set only once the help pages are known, and this profile has two
		// of them.
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		ImageView page = (ImageView) pager.getChildAt(0);
		// The first page's drawable appears only after its image has loaded.
		waitFor(() -> page.getDrawable() != null);
	}

	@Test
	public void pushTokenIsRegistered() throws Exception {
		// Completes the listener with a finished token task carrying "token-1", so the token is
		// sent exactly as a real token fetch would send it.
		new FcmTokenListener(main).onComplete(Tasks.forResult("token-1"));
		File push = new File(standin.StoreServer.dataDir(), "push.json");
		String hwid = InstallationIdentifier.id(main);
		// The file can exist before this device's entry is written, so the wait also needs the
		// installation id as a key.
		waitFor(() -> push.exists() && JSON.parseObject(Files.readString(push.toPath())).containsKey(hwid));
		// The server stores the token under the installation id as device_id.
		assertEquals("token-1", JSON.parseObject(Files.readString(push.toPath())).getJSONObject(hwid).getString("device_id"));
	}

	/** What each answer ends as: "ok" (onSuccess) or the error's type and code. */
	private String outcome(String url, boolean showError) throws Exception {
		// Stays null until onSuccess or onFailure fires. waitFor polls it, so an answer that calls
		// neither would hang the wait.
		AtomicReference<String> result = new AtomicReference<>();
		new Http(main, false).GetAsyncCustomUrl(url, null, showError, new HttpInterface() {
			public void onStart() {
			}

			public void onSuccess(String body) {
				result.set("ok");
			}

			public void onFailure(ErrorInterface error) {
				// For example a refused login ends as "LOGIN A01": the error's type and code
				// joined by a space.
				result.set(error.getType() + " " + error.getCode());
			}

			public void onFinish() {
			}
		});
		waitFor(() -> result.get() != null);
		return result.get();
	}

	@Test
	public void checkErrorRules() throws Exception {
		// The hid value is left open so that each call appends a device id and then the password
		// fields.
		String login = "https://bookshop-server.example/android/jmbookstore/connector.php?job=login&login_id=editor@example.com&hid=";
		// an error body, shown as a toast when asked
		assertEquals("HCC F01", outcome(Values.serverInfos.get(Values.ServerType.EBOOK).getForgetPwUrl(main, "nobody@example.com"), true));
		// Passing showError true is what makes Http raise the toast; its text is the message from
		// the server's error body.
		assertEquals("No account uses this email address.", ShadowToast.getTextOfLatestToast());
		// a login answer: refused, accepted (A00), and from another device than the account's (A03)
		assertEquals("LOGIN A01", outcome(login + "dev-1&login_password=wrong", false));
		// With add_hardware=1 the accepted login (A00) reaches onSuccess and ties dev-1 to the
		// account. The next line depends on this order: dev-2 gets A03 only because dev-1 was
		// registered first.
		assertEquals("ok", outcome(login + "dev-1&login_password=editor456&add_hardware=1", false));
		assertEquals("LOGIN A03", outcome(login + "dev-2&login_password=editor456", false));
		// an answer that is no error body at all
		assertEquals("ok", outcome("https://bookshop-server.example/jmbookstore/connecter/get_tag_type.php", false));
	}
}
