/*
 * All page methods do nothing here; reLoadData only reruns onViewCreated, and Lock returns true.
 */
package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;

/**
 * The paged store screen: shows the page in front and hides the others.
 */
public class ViewPagerPresenterImpl extends PresenterInterface {

	@Override
	public void onViewCreated() {
	}

	public void reLoadData() {
		onViewCreated();
	}

	public void currentShowPage() {
	}

	public void allHidePage() {
	}

	@Override
	public boolean Lock() {
		return true;
	}
}
