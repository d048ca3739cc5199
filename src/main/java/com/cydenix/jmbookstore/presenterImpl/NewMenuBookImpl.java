/*
 * Presenter with no work of its own: onViewCreated does nothing and Lock returns false.
 */
package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;

/**
 * The page of one store menu (books, magazines or comics) of the tabbed main screen.
 */
public class NewMenuBookImpl extends PresenterInterface {

	@Override
	public void onViewCreated() {
	}

	@Override
	public boolean Lock() {
		return false;
	}
}
