/*
 * Creation and item taps do nothing here, and Lock returns true.
 */
package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;

/**
 * The settings page, opened by IntentExtraManager.startSettingActivity (which nothing calls yet).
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
