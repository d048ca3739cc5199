/*
 * Refreshes all cached store data. For every configured server it makes that server current, then
 * fetches book info, menus, banners, search tags and the data for each stored or default joy code.
 * Afterwards it restores the server that was current at the start, and data conversion runs when
 * needed. onPostExecute closes the progress dialog, notifies the caller and, if no book data was
 * stored, offers a retry dialog. In login-check mode the server loop, the progress dialog and the
 * retry prompt are skipped, so that constructor creates no request helpers.
 */
package com.cydenix.jmbookstore.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.JoyMagazineBean;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.ServerInfo;
import com.cydenix.jmbookstore.model.BookModel;
import com.cydenix.jmbookstore.model.JoyMagazineModel;
import com.cydenix.jmbookstore.object.DialogConstants;
import com.cydenix.jmbookstore.olddataconvert.DataConverManager;

import java.util.HashMap;
import java.util.List;

public class SyncData extends AsyncTask<Void, Void, Void> {

	BookHttp bookHttp;
	MenuHttp menuHttp;
	BannerHttp bannerHttp;
	JoyCodeHttp joycodeHttp;
	SearchTagHttp searchTagHttp;
	ProgressDialog pd;
	Context context;
	HttpInterface callBack;
	/**
	 * Set in onCancelled and checked at the top of each server iteration.
	 */
	boolean isCancelled = false;
	/**
	 * When true, there is no progress dialog, no server sync and no no-data prompt.
	 */
	boolean loginCheck = false;
	boolean hideProgress = false;

	public SyncData(Context _context, HttpInterface _callBack) {
		context = _context;
		callBack = _callBack;
		bookHttp = new BookHttp(_context, false);
		menuHttp = new MenuHttp(_context, false);
		bannerHttp = new BannerHttp(_context, false);
		joycodeHttp = new JoyCodeHttp(_context, false);
		searchTagHttp = new SearchTagHttp(_context, false);
	}

	/**
	 * Same as the two-argument constructor, except that hideProgress suppresses the progress
	 * dialog.
	 */
	public SyncData(Context _context, boolean hideProgress, HttpInterface _callBack) {
		context = _context;
		callBack = _callBack;
		this.hideProgress = hideProgress;
		bookHttp = new BookHttp(_context, false);
		menuHttp = new MenuHttp(_context, false);
		bannerHttp = new BannerHttp(_context, false);
		joycodeHttp = new JoyCodeHttp(_context, false);
		searchTagHttp = new SearchTagHttp(_context, false);
	}

	/**
	 * Leaves every request helper null; doInBackground does not use them in this mode.
	 */
	public SyncData(Boolean _loginCheck, Context _context, HttpInterface _callBack) {
		context = _context;
		callBack = _callBack;
		loginCheck = _loginCheck;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callBack != null)
			callBack.onStart();
		if (!loginCheck) {
			/* showprogress */
			String progressTitle = context.getString(R.string.progressTitle);
			String donwnloadInfo = context.getString(R.string.donwnloadInfo);
			if (!hideProgress)
				pd = ProgressDialog.show(context, progressTitle, donwnloadInfo, true, false);
		}
	}

	@Override
	protected void onCancelled() {
		isCancelled = true;
		if (pd != null)
			pd.dismiss();
		if (callBack != null)
			callBack.onFinish();
		// These null checks are needed because the login-check constructor never creates the
		// helpers and doInBackground clears them when it ends.
		if (bookHttp != null)
			bookHttp.cancel();
		if (menuHttp != null)
			menuHttp.cancel();
		if (bannerHttp != null)
			bannerHttp.cancel();
		if (joycodeHttp != null)
			joycodeHttp.cancel();
		if (searchTagHttp != null)
			searchTagHttp.cancel();
		bookHttp = null;
		menuHttp = null;
		bannerHttp = null;
		joycodeHttp = null;
		searchTagHttp = null;
	}

	@Override
	protected Void doInBackground(Void... params) {

		Log.d("debug_pmt", "SyncData start::");
		// Saved so the loop, which switches the global current server, can restore it at the end.
		ServerInfo serverInfoNow = Values.getServerInfo();
		if (!loginCheck) {
			isCancelled = false;
			for (ServerInfo server : Values.serverInfos.values()) {
				Log.d("debug_pmt", "SyncData process server::" + server.getBookType());
				// The helpers read their URLs from the current server (SearchTagHttp does, for
				// example), so this must come before their calls.
				Values.setCurrentServerInfo(server);
				if (isCancelled)
					break;
				// Each fetch has its own try so that a failure in one still lets the others run.
				try {
					bookHttp.getInfo(null, true, null);
				} catch (Exception e) {
				}
				try {
					menuHttp.getMenu(null, null);
				} catch (Exception e) {
				}
				try {
					bannerHttp.getBanner(null, null);
				} catch (Exception e) {
				}

				try {
					searchTagHttp.getSearchTag(null, null);
				} catch (Exception e) {
				}

				// get joycode data
				List<JoyMagazineBean> joyList = JoyMagazineModel.getInstance().getAllList();
				List<JoyMagazineBean> defaultJoyList = server.defaultJoyCode();
				if (defaultJoyList != null)
					joyList.addAll(defaultJoyList);
				for (JoyMagazineBean bean : joyList) {
					HashMap<String, String> joyParams = new HashMap<String, String>();
					joyParams.put("pucode", bean.getJoycode());
					joyParams.put("pass", bean.getJoycodepassword());
					joycodeHttp.getJoyData(joyParams, null, false, false);
				}

			}
			Log.d("debug_pmt", "SyncData process server::END");
		}
		bookHttp = null;
		menuHttp = null;
		bannerHttp = null;
		joycodeHttp = null;
		searchTagHttp = null;

		// The server in force before the sync is selected again for the rest of the app.
		Values.setCurrentServerInfo(serverInfoNow);

		try {
			if (DataConverManager.getInstance().needConvert()) {
				Log.d("debug_pmt", "needConvert start::");
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pd != null)
							pd.setMessage(context.getString(R.string.covertData));
					}
				});
				DataConverManager.getInstance().processAfterGetData();
			}
		} catch (Exception e) {
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		/* dismiss progress */
		if (pd != null)
			pd.dismiss();

		if (callBack != null)
			callBack.onFinish();
		if (!BookModel.getInstance().hasData()) {
			if (!loginCheck) {
				DialogConstants.createNoDataDialog(context, new DialogConstants.DialogCallBack() {

					@Override
					public void PositiveButton(Object params) {
						// The retry uses the two-argument constructor, so it shows the progress
						// dialog even if this run hid it.
						new SyncData(context, callBack).execute();
					}

					@Override
					public void NegativeButton(Object params) {

					}
				});
			}
		}
		Log.d("debug_pmt", "onPostExecute: ");
	}
}
