/*
 * Login screen: the presenter is always a new LoginPresenterImpl, while the view comes from the
 * server info object in Values, so the login layout depends on that configuration.
 */
package com.cydenix.jmbookstore;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.PMTActivity;
import com.cydenix.jmbookstore.presenterImpl.LoginPresenterImpl;

public class LoginActivity extends PMTActivity {
    @Override
    public PresenterInterface setPresenter() {
        return new LoginPresenterImpl();
    }

    @Override
    public ViewInterface setViewInterface() {
        return Values.getServerInfo().LoginPageView();
    }
}
