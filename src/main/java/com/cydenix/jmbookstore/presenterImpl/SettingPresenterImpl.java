package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;

/**
 * The settings page (nothing opens it: IntentExtraManager.startSettingActivity opens a web page).
 */
public class SettingPresenterImpl extends PresenterInterface {

	@Override
	public void onViewCreated() {
	}

	public void onItemClick(int position) {
	}

	@Override
	public boolean Lock() {
		return true;
	}
}
