/*
 * Drives OTAActivity with a faked Wi-Fi address. open() grants permissions, sets the address and
 * starts the page; the tests then wait for the IP scan, pick a server row, wait for its file list
 * and tap an entry. The first test follows that file through OTAModel, the local shelf of
 * AllBookModel and DownloadModel until its unpacked data.txt is in the cache. The second uses an
 * address where nothing answers and expects an empty IP list and no file adapter at all. row()
 * scrolls through a list so rows off screen can be found.
 */
package com.cydenix.jmbookstore;

import static com.cydenix.jmbookstore.BackupJobsTest.tap;
import static com.cydenix.jmbookstore.BackupJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.OTAFileBean;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.model.AllBookModel;
import com.cydenix.jmbookstore.model.OTAModel;
import com.ralvazo.downloader.model.DownloadModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The OTA page against the stand-in's LAN file server (stubs/standin, at the address the test's
 * Wi-Fi network holds): finding it, listing its files, downloading one onto the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaJobsTest {

	@Test
	public void otaFindsTheLanServerListsItsFilesAndDownloadsOne() throws Exception {
		standin.StoreServer.start();
		// The server's resolved IP serves twice: as the device's Wi-Fi address, so the scan covers
		// its network, and as the row text to pick.
		String server = InetAddress.getByName("bookshop-server.example").getHostAddress();
		final OTAActivity activity = open(server);
		final RecyclerView ips = activity.findViewById(R.id.ota_ip_recyclerView);
		// The scan is done when its progress view is gone, and at least one server row must be
		// laid out.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.ipProgress).getVisibility() == View.GONE && ips.getChildCount() > 0;
			}
		});
		// The row is looked up again after the tap because the list may rebind its views.
		tap(ips, row(ips, R.id.txt_ip, server));
		assertEquals("Media Room (stand-in OTA server)", ((TextView) row(ips, R.id.txt_ip, server).findViewById(R.id.txt_title)).getText());

		final RecyclerView files = activity.findViewById(R.id.ota_file_recyclerView);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return files.getVisibility() == View.VISIBLE && files.getChildCount() > 0;
			}
		});
		Application app = RuntimeEnvironment.getApplication();
		// The download service is bound before the tap that starts the download.
		BackupJobsTest.bindDownloadService();
		assertTrue(((TextView) row(files, R.id.txt_item, "Campus Map").findViewById(R.id.txt_item)).getTextSize() > 0);
		tap(files, row(files, R.id.txt_item, "Campus Map"));

		// The tap saves exactly one OTAFileBean under the id "campus-map"; any second saved entry
		// breaks the size check.
		List<OTAFileBean> saved = OTAModel.getInstance().getBookListById("campus-map");
		assertEquals(1, saved.size());
		final BookInterface book = saved.get(0);
		// The download URL is made from the server's address plus the file's project path.
		assertEquals("http://" + server + "/projects/campus-map.dpa", book.getDownloadBookBean().getAllUrl());
		boolean onShelf = false;
		// OR-ing over the whole LOCAL list makes onShelf true if any shelf book has the same id.
		for (BookInterface b : AllBookModel.getInstance().getBookStroeList(app, AllBookModel.BookStroeType.LOCAL, false, false))
			onShelf |= b.getBookId().equals(book.getBookId());
		assertTrue(onShelf);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return DownloadModel.getInstance().getBeanStatusByBean(book.getDownloadBookBean()) == 10;
			}
		});
		// Once finished, the book is unpacked under the cache zip directory in a folder named by
		// its book id.
		assertTrue(new File(Values.getCacheDir(app, Values.getZipFilePath(), false), book.getBookId() + "/data.txt").isFile());
	}

	@Test
	public void otaNetworkWhereNoServerAnswersListsNothing() throws Exception {
		// An address in the loopback range where no server listens, so the scan ends with no rows.
		final OTAActivity activity = open("127.0.9.7");
		final RecyclerView ips = activity.findViewById(R.id.ota_ip_recyclerView);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.ipProgress).getVisibility() == View.GONE;
			}
		});
		assertNotNull(ips.getAdapter());
		assertEquals(0, ips.getAdapter().getItemCount());
		// No server was picked, so the file list never got an adapter.
		assertEquals(null, ((RecyclerView) activity.findViewById(R.id.ota_file_recyclerView)).getAdapter());
	}

	/** Opens the OTA page on a device whose Wi-Fi address is the given one. */
	private static OTAActivity open(String address) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// allowed at the start (the splash asks)
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The page scans the network of the WifiInfo address set here.
		shadowOf(info).setInetAddress(InetAddress.getByName(address));
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		return Robolectric.buildActivity(OTAActivity.class).setup().get();
	}

	/** The shown row holding the text, scrolled to (other developers' stand-in servers may come first). */
	private static View row(RecyclerView list, int id, String text) {
		for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
			// Scrolling alone does not bind new rows; the measure and layout at the list's current
			// size that follow make the rows at position p real children.
			list.scrollToPosition(p);
			list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView t = list.getChildAt(i).findViewById(id);
				if (t != null && text.contentEquals(t.getText())) return list.getChildAt(i);
			}
		}
		// An AssertionError makes a missing row fail the test like any assertion.
		throw new AssertionError("no row " + text);
	}
}
