/*
 * Asks the current server for the latest version code and, when it exceeds the installed
 * versionCode, shows an update dialog before the caller hears the result. Accepting opens the
 * store listing for this package, or starts the APK download service when no app can open that
 * link. Declining, a version that is not newer, or any parsing error all end in the caller's
 * onSuccess with the raw response. Other request events are forwarded unchanged.
 */
package com.cydenix.jmbookstore.http;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.object.DialogConstants;
import com.cydenix.jmbookstore.object.Http;
import com.cydenix.jmbookstore.update.DownAPKService;
import com.cydenix.jmbookstore.update.DownObject;

public class VersionCheckHttp extends Http {

	public VersionCheckHttp(Context _context, boolean _debug) {
		super(_context, _debug);
	}

	SyncHttpClient syncClient;

	public void checkVersion(RequestParams params, final HttpInterface mycallBack) {
		if (params == null)
			params = new RequestParams();

		final String versionCheckUrl = Values.getServerInfo().getVersionUrl();
		PostAsyncCustomUrl(versionCheckUrl, params, false, new HttpInterface() {

			@Override
			public void onSuccess(final String content) {
				// the response carries the latest version code after the first ':'
				try {
					PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
					int version = pInfo.versionCode;
					// Takes the text between the first and second colon with all spaces removed:
					// "version: 42" gives "42". A response without a colon throws here and ends in
					// the catch below.
					String result = content.split(":")[1].replaceAll(" ", "");
					int version_google = Integer.parseInt(result);
					// Only a strictly greater code prompts; an equal code counts as up to date.
					if (version_google > version) {
						DialogConstants.createVersionDialog(getContext(), new DialogConstants.DialogCallBack() {

							@Override
							public void PositiveButton(Object params) {
								try {
									String pkgName = getContext().getPackageName();
									((Activity) getContext()).startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)), 9981);
								} catch (ActivityNotFoundException anfe) {
									// Only one download runs at a time; if the service is already
									// running, nothing is started and no toast appears.
									if (!isMyServiceRunning(DownAPKService.class)) {
										Intent startServ = new Intent(getContext(), DownAPKService.class);
										PackageManager pm = getContext().getPackageManager();
										String name = getContext().getApplicationInfo().loadLabel(pm).toString();
										startServ.putExtra("object",
												new DownObject(getContext().getResources().getString(R.string.update_url), R.drawable.ic_launcher, getContext().getString(R.string.downloadFinish),
														getContext().getString(R.string.downloadFail), getContext().getString(R.string.downloadStart), getContext().getString(R.string.downloadING), name));
										getContext().startService(startServ);
										Toast.makeText(getContext(), getContext().getResources().getString(R.string.downloadInstall), Toast.LENGTH_SHORT).show();
									}
								}
								// After the user accepts, the caller gets onFailure with a null
								// error, so implementations must accept null.
								if (mycallBack != null)
									mycallBack.onFailure(null);

							}

							@Override
							public void NegativeButton(Object params) {
								if (mycallBack != null)
									mycallBack.onSuccess(content);
							}
						});
						// Returning here holds back the final onSuccess until the user picks a
						// dialog button.
						return;
					}
				} catch (Exception e) {
					Log.d("debug_pmt", "update Exception::" + e);
				}

				if (mycallBack != null)
					mycallBack.onSuccess(content);
			}

			@Override
			public void onStart() {
				if (mycallBack != null)
					mycallBack.onStart();
			}

			@Override
			public void onFinish() {
				if (mycallBack != null)
					mycallBack.onFinish();
			}

			@Override
			public void onFailure(ErrorInterface ei) {
				if (mycallBack != null)
					mycallBack.onFailure(ei);
			}

		});

	}

	/**
	 * Compares class names against every running service; Integer.MAX_VALUE removes the limit on
	 * how many services are listed.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

}
