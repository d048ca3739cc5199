/*
 * Checks DownloadModel's status rules by saving DownloadBean rows directly and reading them back,
 * with no download running. book() writes one row per status under a shared myId, with uniqueIds
 * id/0, id/1 and so on; getBeanStatusById and updateStatusById work on that grouping. The last
 * test saves the statuses an interrupted run would leave and lets PMTZip.ZipInit rewrite them.
 */
package com.cydenix.jmbookstore;

import static org.junit.Assert.assertEquals;

import com.cydenix.jmbookstore.bean.DownloadBean;
import com.cydenix.jmbookstore.bean.JoyMagazineChlidBean;
import com.cydenix.jmbookstore.zip.PMTZip;
import com.ralvazo.downloader.model.DownloadModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The status rules: a book's status from the statuses of its downloaded parts, which statuses may replace a
 * finished part's, and the reset at the app's start of what an interrupted run left.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadStatusTest {
	final DownloadModel model = DownloadModel.getInstance();

	/** A book of one part per status given. */
	String book(String id, int... statuses) {
		for (int i = 0; i < statuses.length; i++) {
			DownloadBean part = new DownloadBean();
			part.setMyId(id);
			part.setUniqueId(id + "/" + i);
			part.setStatus(statuses[i]);
			part.save();
		}
		return id;
	}

	@Test
	public void aBookTakesItsStatusFromItsParts() {
		// An id without rows gives 0. The group result is not a plain minimum: 5 with 10 gives 0,
		// although d (all 5) and g (one 10) keep their own value.
		assertEquals(0, model.getBeanStatusById("none"));
		assertEquals(2, model.getBeanStatusById(book("a", 10, 3, 2)));
		assertEquals(1, model.getBeanStatusById(book("b", 3, 1)));
		assertEquals(3, model.getBeanStatusById(book("c", 5, 3)));
		assertEquals(5, model.getBeanStatusById(book("d", 5, 5)));
		assertEquals(14, model.getBeanStatusById(book("e", 14, 14)));
		assertEquals(0, model.getBeanStatusById(book("f", 5, 10)));
		assertEquals(10, model.getBeanStatusById(book("g", 10)));
		// A ready issue whose server now lists a patch more than it has parts: an update is offered.
		JoyMagazineChlidBean issue = new JoyMagazineChlidBean();
		issue.setPucode("h");
		issue.setZip("https://magazine-server.example/joy/_datas/files/h.zip");
		issue.setPatch("https://magazine-server.example/joy/_datas/files/h-patch.zip");
		issue.setSound("");
		issue.save();
		// A single 10 part alone gives 10 (see g), but it gives 4 once the matching issue lists a
		// patch.
		assertEquals(4, model.getBeanStatusById(book("h", 10)));
	}

	@Test
	public void aFinishedPartKeepsItsStatusButForTheUnzip() {
		book("a", 5, 2);
		// Setting 3 leaves the part at 5 alone and moves only the part at 2. Setting 7 and then 10
		// makes the book read 7 and then 10.
		model.updateStatusById("a", 3);
		assertEquals(5, model.getBeanByUniqueId("a/0").get(0).getStatus());
		assertEquals(3, model.getBeanByUniqueId("a/1").get(0).getStatus());
		model.updateStatusById("a", 7);
		assertEquals(7, model.getBeanStatusById("a"));
		model.updateStatusById("a", 10);
		assertEquals(10, model.getBeanStatusById("a"));
	}

	@Test
	public void theAppsStartResetsWhatAnInterruptedRunLeft() {
		book("download", 2, 1);
		book("unzip", 9, 9);
		book("archive", 13);
		// Rewrites leftovers: the 2,1 book ends at 3, the 9,9 book at 5 and the lone 13 at 10.
		PMTZip.ZipInit(RuntimeEnvironment.getApplication());
		assertEquals(3, model.getBeanStatusById("download"));
		assertEquals(5, model.getBeanStatusById("unzip"));
		assertEquals(10, model.getBeanStatusById("archive"));
	}
}
