/*
 * Readies the pager view as soon as the view is created. Its setting button opens the secondary
 * menu, and Lock returns true.
 */
package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.MainActivity;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.view.NewPagerView;

/**
 * The tabbed main screen of the store profiles; its setting button opens the right menu.
 */
public class NewViewPresenterImpl extends PresenterInterface {

	@Override
	public void onViewCreated() {
		((NewPagerView) getView()).Ready();
	}

	public void onSettingClick() {
		// Does nothing while MainActivity has no menu.
		if (MainActivity.getMenu() != null) MainActivity.getMenu().showSecondaryMenu();
	}

	@Override
	public boolean Lock() {
		return true;
	}
}
