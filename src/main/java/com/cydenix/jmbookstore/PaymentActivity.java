/*
 * Payment screen: gives PMTActivity a new PaymentPresenterImpl and PaymentView, and declares an
 * empty public constructor so the platform can create it.
 */
package com.cydenix.jmbookstore;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.PMTActivity;
import com.cydenix.jmbookstore.presenterImpl.PaymentPresenterImpl;
import com.cydenix.jmbookstore.view.PaymentView;

public class PaymentActivity extends PMTActivity {

    public PaymentActivity() {

    }

    @Override
    public PresenterInterface setPresenter() {
        return new PaymentPresenterImpl();
    }

    @Override
    public ViewInterface setViewInterface() {
        return new PaymentView();
    }
}
