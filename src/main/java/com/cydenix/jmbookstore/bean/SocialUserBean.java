/*
 * Holds a social-login email and login type and derives credentials from them. The device id comes
 * from InstallationIdentifier, the password from a double Values.Md5 over the tagged email, and
 * getMD5 from a second digest over the email plus that password.
 */
package com.cydenix.jmbookstore.bean;

import android.content.Context;

import com.cydenix.jmbookstore.Info.InstallationIdentifier;
import com.cydenix.jmbookstore.Info.Values;

public class SocialUserBean {

	public static final String HHCTAG = "hhc";
	private String email;
	private String logintype;

	public SocialUserBean(String email, String logintype) {
		this.email = email;
		this.logintype = logintype;
	}

	public String getEmail() {
		return email;
	}

	public String getLogintype() {
		return logintype;
	}

	public String getHWID(Context context) {
		return InstallationIdentifier.id(context);
	}

	public String getPassword() {
		// The tagged email is lowercased and digested, then uppercased and digested again;
		// substring(5, 13) takes eight characters of the uppercased result.
		return Values.Md5(
				Values.Md5((HHCTAG + getEmail() + HHCTAG).toLowerCase())
						.toUpperCase()).toUpperCase().substring(5, 13);
	}

	public String getMD5() {
		return Values.Md5(
				Values.Md5(getEmail() + getPassword()).toUpperCase())
				.toUpperCase();
	}

	@Override
	public String toString() {
		String string = "";

		string = "email::" + email + ",loginType::" + logintype;

		return string;
	}

}
