/*
 * Checks DownloadModel's status rules against parts saved directly into storage. book() saves one
 * DownloadBean per given status under a shared id, and the tests read the combined status back
 * through getBeanStatusById. The startup test runs PMTZip.ZipInit over parts left behind, before
 * reading them back. The two job tests start real background work through
 * PresenterInterface.runAsync and PMTZipTask. They poll a synchronized list while idling the main
 * looper, so callbacks posted there get a chance to run.
 */
package com.cydenix.jmbookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.cydenix.jmbookstore.bean.DownloadBean;
import com.cydenix.jmbookstore.bean.JoyMagazineChlidBean;
import com.cydenix.jmbookstore.interfaces.PMTLayoutAsyncTaskInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ZipInterface;
import com.cydenix.jmbookstore.interfaces.ZipTaskInterface;
import com.cydenix.jmbookstore.zip.PMTZip;
import com.cydenix.jmbookstore.zip.PMTZipTask;
import com.ralvazo.downloader.model.DownloadModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The status rules: a book's status from the statuses of its downloaded parts, which statuses may replace a
 * finished part's, and the reset at the app's start of what an interrupted run left.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadStatusTest {
	/**
	 * The singleton the three status tests query; it reads back the parts that book() saves.
	 */
	final DownloadModel model = DownloadModel.getInstance();

	/** A book of one part per status given. */
	String book(String id, int... statuses) {
		// The index becomes the unique id's suffix, so book("a", 5, 2) saves a/0 with 5 and a/1
		// with 2, the ids that aFinishedPartKeepsItsStatusButForTheUnzip looks up.
		for (int i = 0; i < statuses.length; i++) {
			DownloadBean part = new DownloadBean();
			part.setMyId(id);
			part.setUniqueId(id + "/" + i);
			part.setStatus(statuses[i]);
			// Saved before returning, so the id handed back can go straight into getBeanStatusById
			// with its parts already stored.
			part.save();
		}
		return id;
	}

	@Test
	public void aBookTakesItsStatusFromItsParts() {
		// An id with no saved parts gives 0, and so do parts 5 and 10 further down, so 0 alone
		// does not tell the two cases apart.
		assertEquals(0, model.getBeanStatusById("none"));
		// Each line saves a fresh book and checks the combined result. Mixed parts 10, 3, 2 give 2
		// and 3, 1 give 1. Parts that all share one status (5 and 5, 14 and 14, or a single 10)
		// give that status.
		assertEquals(2, model.getBeanStatusById(book("a", 10, 3, 2)));
		assertEquals(1, model.getBeanStatusById(book("b", 3, 1)));
		assertEquals(3, model.getBeanStatusById(book("c", 5, 3)));
		assertEquals(5, model.getBeanStatusById(book("d", 5, 5)));
		assertEquals(14, model.getBeanStatusById(book("e", 14, 14)));
		assertEquals(0, model.getBeanStatusById(book("f", 5, 10)));
		assertEquals(10, model.getBeanStatusById(book("g", 10)));
		// A ready issue whose server now lists a patch more than it has parts: an update is offered.
		JoyMagazineChlidBean issue = new JoyMagazineChlidBean();
		// The issue's Pucode matches the book id h, which ties the saved issue to that book's
		// parts.
		issue.setPucode("h");
		issue.setZip("https://magazine-server.example/joy/_datas/files/h.zip");
		issue.setPatch("https://magazine-server.example/joy/_datas/files/h-patch.zip");
		issue.setSound("");
		issue.save();
		// This is the same single part 10 as book g, which gave 10; only the saved issue with a
		// patch under the same code turns the result into 4.
		assertEquals(4, model.getBeanStatusById(book("h", 10)));
	}

	@Test
	public void aFinishedPartKeepsItsStatusButForTheUnzip() {
		book("a", 5, 2);
		// a/0 starts at 5 and a/1 at 2. After 3 is set across the id, a/0 keeps 5 while a/1 takes
		// 3, so this update passes over a part that is at 5.
		model.updateStatusById("a", 3);
		assertEquals(5, model.getBeanByUniqueId("a/0").get(0).getStatus());
		assertEquals(3, model.getBeanByUniqueId("a/1").get(0).getStatus());
		// From here only the book-level result is checked, not each part. These lines show what
		// getBeanStatusById returns after 7 and then 10 are set on a book whose a/0 had been held
		// at 5.
		model.updateStatusById("a", 7);
		assertEquals(7, model.getBeanStatusById("a"));
		model.updateStatusById("a", 10);
		assertEquals(10, model.getBeanStatusById("a"));
	}

	@Test
	public void theAppsStartResetsWhatAnInterruptedRunLeft() {
		// Three books left in states the reset must handle: parts 2 and 1, parts 9 and 9, and a
		// single part 13.
		book("download", 2, 1);
		book("unzip", 9, 9);
		book("archive", 13);
		// ZipInit resets the saved parts before the assertions run. Afterwards the books read 3, 5
		// and 10, so 2 and 1 move to 3, 9 moves to 5, and 13 moves to 10.
		PMTZip.ZipInit(RuntimeEnvironment.getApplication());
		assertEquals(3, model.getBeanStatusById("download"));
		assertEquals(5, model.getBeanStatusById("unzip"));
		assertEquals(10, model.getBeanStatusById("archive"));
	}

	/** A screen's background job that records that its work ran. */
	static PMTLayoutAsyncTaskInterface job(final String name, final List<String> ran) {
		return new PMTLayoutAsyncTaskInterface() {
			public void onAysncStart() {
			}

			public void onAysncProcess() {
				ran.add(name);
			}

			public void onAysncFinish() {
			}

			public void onAysncError() {
			}

			public void onAysncCancel() {
			}

			public ProgressBar getProgressBar() {
				return null;
			}
		};
	}

	@Test
	public void aScreensNewerJobCancelsTheOlderBeforeItsWorkRuns() throws Exception {
		// Synchronized because the jobs add to the list from another thread while this thread
		// polls isEmpty.
		List<String> ran = Collections.synchronizedList(new ArrayList<String>());
		PresenterInterface presenter = new PresenterInterface() {
			public void onViewCreated() {
			}

			public boolean Lock() {
				return false;
			}
		};
		// Two jobs go to the same presenter back to back. The expected list holds only "newer", so
		// the older job's work step must not run once the newer job is queued.
		presenter.runAsync(job("older", ran));
		presenter.runAsync(job("newer", ran));
		// Polls up to 100 times at 20 ms each, about two seconds, idling the main looper every
		// round. It stops as soon as one name is recorded.
		for (int i = 0; i < 100 && ran.isEmpty(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// The extra half second gives a late older job time to add its name, so the single-entry
		// check does not pass too early.
		Thread.sleep(500);
		assertEquals(Arrays.asList("newer"), ran);
	}

	@Test
	public void aCancelledArchiveJobStopsAtOnceAndIsNotReportedDone() throws Exception {
		// Collects which of the three ZipInterface outcomes reach the caller; only "cancel" is
		// expected.
		final List<String> reported = Collections.synchronizedList(new ArrayList<String>());
		// A one-element array, so the anonymous onProcess can write the elapsed time back; -1
		// means onProcess never reached its end.
		final long[] stoppedAfter = { -1 };
		ZipInterface callbacks = new ZipInterface() {
			public void ZipInit(String bookid, int max, int now) {
			}

			public void ZipWaiting(String bookid) {
			}

			public void ZipProcess(String bookid, int max, int process) {
			}

			public void ZipFinish(String bookid) {
				reported.add("finish");
			}

			public void ZipError(String bookid, Exception e) {
				reported.add("error");
			}

			public void ZipCacnel(String bookid) {
				reported.add("cancel");
			}
		};
		// onProcess spins until getIsStop turns true or 5000 ms pass, so the elapsed time it
		// records shows whether the cancel reached the work.
		PMTZipTask task = new PMTZipTask(new ZipTaskInterface("z", callbacks) {
			public void onProcess() {
				long start = System.currentTimeMillis();
				while (!getIsStop() && System.currentTimeMillis() - start < 5000) {
				}
				stoppedAfter[0] = System.currentTimeMillis() - start;
			}
		});
		// Runs on the thread pool so the spin does not block this thread. This thread sleeps 200
		// ms, letting the loop start before cancel(true).
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		Thread.sleep(200);
		task.cancel(true);
		// Waits up to 300 rounds of 20 ms, about six seconds. That is longer than the 5000 ms
		// spin, so some report arrives even if the stop flag were never seen.
		for (int i = 0; i < 300 && reported.isEmpty(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Under 2000 ms means the spin ended on getIsStop rather than on its 5000 ms limit. The
		// single "cancel" entry shows that neither finish nor error followed the cancel.
		assertTrue(stoppedAfter[0] >= 0 && stoppedAfter[0] < 2000);
		assertEquals(Arrays.asList("cancel"), reported);
	}
}
