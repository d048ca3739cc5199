/*
 * Stand-in for the old Dropbox SDK's com.dropbox.client2.session.AppKeyPair (not served): the app's key
 * and secret, kept as given.
 */
package com.dropbox.client2.session;

public class AppKeyPair {
	public final String key;
	public final String secret;

	public AppKeyPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
