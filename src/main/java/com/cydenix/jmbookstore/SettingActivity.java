/*
 * Settings screen: gives PMTActivity a new SettingPresenterImpl and SettingView through its two
 * overridden factory methods.
 */
package com.cydenix.jmbookstore;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.PMTActivity;
import com.cydenix.jmbookstore.presenterImpl.SettingPresenterImpl;
import com.cydenix.jmbookstore.view.SettingView;

public class SettingActivity extends PMTActivity {
    @Override
    public PresenterInterface setPresenter() {
        return new SettingPresenterImpl();
    }

    @Override
    public ViewInterface setViewInterface() {
        return new SettingView();
    }
}
