/*
 * A presenter with no behaviour: Lock returns false and onViewCreated does nothing.
 */
package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;

public class FragmentReplacePresenterImpl extends PresenterInterface {

	@Override
	public boolean Lock() {
		return false;
	}

	@Override
	public void onViewCreated() {
	
	}

	
}
