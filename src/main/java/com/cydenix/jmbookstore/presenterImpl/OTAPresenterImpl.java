/*
 * Scans the device's Wi-Fi subnet for OTA servers, then lists and downloads files from the server
 * the user picks. loadOTA sends one request per host and builds the server list only after every
 * request has ended. The scan counter drops answers from an earlier scan. onIpClick records the
 * chosen address, only answers for that address change the file list, and onFileClick indexes that
 * list.
 */
package com.cydenix.jmbookstore.presenterImpl;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.alibaba.fastjson.JSON;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.adapter.OTAIPAdapter;
import com.cydenix.jmbookstore.adapter.SeachListAdapter;
import com.cydenix.jmbookstore.bean.OTAFileBean;
import com.cydenix.jmbookstore.http.OTAIPHttp;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.view.OTAView;

import java.util.ArrayList;
import java.util.List;

/**
 * The OTA page (books from a server on the local network): every address of the device's Wi-Fi
 * network is asked for an OTA server's name (projects/info); a chosen server lists its files
 * (projects/list), and a tapped file is downloaded onto the shelf.
 */
public class OTAPresenterImpl extends PresenterInterface {

	/**
	 * Hosts 1 to 254 of the three-octet prefix; loop index i maps to host i + 1.
	 */
	private static final int HOSTS = 254;

	/**
	 * Each entry holds the server's title at index 0 and its address at index 1, in host order.
	 */
	private final List<String[]> servers = new ArrayList<>();
	private List<OTAFileBean> files = new ArrayList<>();
	private OTAIPAdapter ipAdapter;
	private String selectedIp;
	/**
	 * Scan generation: each loadOTA bumps it, and callbacks that captured an older value return
	 * early.
	 */
	private int scan;

	@Override
	public void onViewCreated() {
		loadOTA();
	}

	public void loadOTA() {
		final OTAView view = (OTAView) getView();
		final int current = ++scan;
		servers.clear();
		files = new ArrayList<>();
		view.ipStartLoad();
		view.ipLoading(0);
		WifiManager wifi = (WifiManager) view.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int address = wifi.getConnectionInfo().getIpAddress();
		final String network = (address & 0xff) + "." + (address >> 8 & 0xff) + "." + (address >> 16 & 0xff) + ".";
		// Answers arrive in any order but are stored by host index, so the final list keeps host
		// order.
		final String[] names = new String[HOSTS];
		// A one-element array, so the anonymous callbacks can all increment one shared count.
		final int[] answered = {0};
		for (int i = 0; i < HOSTS; i++) {
			final int host = i;
			new OTAIPHttp(view.getContext(), false).getOTA(Values.getOTADownLoadUrl(network + (host + 1), "info"), null, new HttpInterface() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String result) {
					try {
						// A reply that is not JSON, or that has no title, leaves the name null,
						// and that host is left out of the list.
						names[host] = JSON.parseObject(result).getString("title");
					} catch (Exception e) {
						// not an OTA server
					}
				}

				@Override
				public void onFailure(ErrorInterface error) {
				}

				@Override
				public void onFinish() {
					if (current != scan || getView() == null) return;
					// Progress runs from 0 to 10000; the 127th answer reports 127 * 10000 / 254 =
					// 5000.
					view.ipLoading(++answered[0] * 10000 / HOSTS);
					// onFinish counts successes and failures alike, so the list is built once all
					// 254 requests have ended.
					if (answered[0] < HOSTS) return;
					for (int j = 0; j < HOSTS; j++) {
						if (names[j] != null) servers.add(new String[]{names[j], network + (j + 1)});
					}
					// The adapter is kept so that onIpClick can mark the chosen row.
					ipAdapter = new OTAIPAdapter(servers, view.getIPRecycleViewHeight());
					view.setIPAdapter(ipAdapter);
					view.ipLoaded();
				}
			});
		}
	}

	public void onIpClick(int position) {
		if (position < 0 || position >= servers.size()) return;
		final OTAView view = (OTAView) getView();
		final String ip = servers.get(position)[1];
		// Set before the request, so the callbacks can recognise and drop answers for any address
		// picked earlier.
		selectedIp = ip;
		// A non-empty server list means the scan finished and set ipAdapter, so it is not null
		// here.
		ipAdapter.setSelected(position);
		view.fileStartLoad();
		new OTAIPHttp(view.getContext(), false).getOTA(Values.getOTADownLoadUrl(ip, "list"), null, new HttpInterface() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String result) {
				// a list asked of a server chosen before
				if (!ip.equals(selectedIp)) return;
				try {
					files = JSON.parseArray(result, OTAFileBean.class);
				} catch (Exception e) {
					files = new ArrayList<>();
				}
				for (OTAFileBean file : files) {
					// The OTA id doubles as the unique book id, and each file records its server
					// address for the download.
					file.setUnique_book_id(file.getOrgId());
					file.setIp(ip);
				}
				view.setFileAdapter(new SeachListAdapter(view.getContext(), new ArrayList<BookInterface>(files), false));
			}

			@Override
			public void onFailure(ErrorInterface error) {
				// A failed list for the current server empties files, so onFileClick ignores taps
				// until a new list arrives.
				if (ip.equals(selectedIp)) files = new ArrayList<>();
			}

			@Override
			public void onFinish() {
				// Ends the loading state only for the current server, whether its list arrived or
				// failed.
				if (getView() != null && ip.equals(selectedIp)) view.fileLoaded();
			}
		});
	}

	public void onFileClick(int position) {
		// Indexes the last list received for the selected server; other positions are ignored.
		if (position < 0 || position >= files.size()) return;
		OTAFileBean file = files.get(position);
		file.BookDownload(getView().getContext(), file.getDownloadBookBean());
	}

	@Override
	public boolean Lock() {
		return true;
	}
}
