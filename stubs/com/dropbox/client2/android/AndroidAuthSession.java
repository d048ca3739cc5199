/*
 * Stand-in for the old Dropbox SDK's com.dropbox.client2.android.AndroidAuthSession (not served). There is no
 * outside sign-in: startOAuth2Authentication grants a new token at once, which the caller collects, as with
 * the real flow, on its next onResume (authenticationSuccessful, finishAuthentication, getOAuth2AccessToken).
 * The files of the account live in the stand-in DropboxAPI's local folder.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AppKeyPair;

import java.util.UUID;

public class AndroidAuthSession {
	private final AppKeyPair appKeyPair;
	private String pendingToken;
	private String accessToken;

	public AndroidAuthSession(AppKeyPair appKeyPair) {
		this.appKeyPair = appKeyPair;
	}

	/**
	 * Only makes a token; the context is not used and no Dropbox app or browser page is opened, as
	 * the SDK's sign-in does.
	 */
	public void startOAuth2Authentication(Context context) {
		pendingToken = "standin-" + appKeyPair.key + "-" + UUID.randomUUID();
	}

	public boolean authenticationSuccessful() {
		return pendingToken != null;
	}

	public void finishAuthentication() {
		if (pendingToken == null)
			throw new IllegalStateException("no authentication to finish");
		accessToken = pendingToken;
		pendingToken = null;
	}

	public String getOAuth2AccessToken() {
		return accessToken;
	}

	public void setOAuth2AccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public boolean isLinked() {
		return accessToken != null && !accessToken.isEmpty();
	}
}
