package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;

/**
 * The OTA page (books from a server on the local network). Finding the servers and listing and
 * downloading their files is the OTA job; until then the page lists nothing.
 */
public class OTAPresenterImpl extends PresenterInterface {

	@Override
	public void onViewCreated() {
		loadOTA();
	}

	public void loadOTA() {
	}

	public void onIpClick(int position) {
	}

	public void onFileClick(int position) {
	}

	@Override
	public boolean Lock() {
		return true;
	}
}
