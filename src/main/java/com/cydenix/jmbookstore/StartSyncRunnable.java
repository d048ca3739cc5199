/*
 * Runs one data sync for MainActivity. It selects the EBOOK server info, reloads the views and
 * marks readingData. It then starts SyncData, whose httpInterface.onFinish clears that flag.
 */
package com.cydenix.jmbookstore;

import android.util.Log;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.http.SyncData;

class StartSyncRunnable implements Runnable {
	final MainActivity activity;
	StartSyncRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// LoadData and SyncData below both read the server info selected here.
		Values.setCurrentServerInfo(Values.serverInfos.get(Values.ServerType.EBOOK));
		activity.LoadData();
		MainActivity.readingData = true;
		Log.d("debug_pmt", "menuList: START SyncData " + Values.getServerInfo().getType());
		activity.syncTask = new SyncData(activity.currentContext, activity.hideProgress, activity.new httpInterface());
		activity.syncTask.execute();

	}
}
