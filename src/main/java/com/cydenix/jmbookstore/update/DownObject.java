/*
 * Carries a download's settings as one Serializable value, so DownAPKService can read it back from
 * the intent extra "object"; every field is final and set only in the constructor.
 */
package com.cydenix.jmbookstore.update;

import java.io.Serializable;

/**
 * What DownAPKService downloads: the app file's URL, the notification icon, the texts it shows
 * (finished, failed, started, downloading) and the app's name.
 */
public class DownObject implements Serializable {
	public final String url;
	public final int icon;
	public final String finishText;
	public final String failText;
	public final String startText;
	public final String downloadingText;
	public final String appName;

	public DownObject(String url, int icon, String finishText, String failText, String startText, String downloadingText, String appName) {
		this.url = url;
		this.icon = icon;
		this.finishText = finishText;
		this.failText = failText;
		this.startText = startText;
		this.downloadingText = downloadingText;
		this.appName = appName;
	}
}
