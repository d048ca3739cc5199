/*
 * Sends a joy code typed by the user to the server through JoyCodeHttp; the view needs no setup
 * when it is created.
 */
package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.http.JoyCodeHttp;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;

import java.util.HashMap;

/**
 * The joy-code page: an entered code is fetched as a channel.
 */
public class JoyCodePresenterImpl extends PresenterInterface {

	@Override
	public void onViewCreated() {
	}

	public void sendJoyCode(String code) {
		// Null or blank input is ignored; otherwise the code is sent trimmed under the PUCODE key.
		if (code == null || code.trim().isEmpty()) return;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(JoyCodeHttp.PUCODE, code.trim());
		new JoyCodeHttp(getView().getContext(), false).getJoyData(params, null, true, true);
	}

	@Override
	public boolean Lock() {
		return false;
	}
}
