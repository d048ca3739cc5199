package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;

/**
 * The payment page: its WebView (PaymentView) loads the profile's payment URL on its own.
 */
public class PaymentPresenterImpl extends PresenterInterface {

	@Override
	public void onViewCreated() {
	}

	@Override
	public boolean Lock() {
		return true;
	}
}
