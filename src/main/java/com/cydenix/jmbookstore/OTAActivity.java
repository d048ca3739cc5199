/*
 * Update screen: gives PMTActivity a new OTAPresenterImpl and OTAView through its two overridden
 * factory methods.
 */
package com.cydenix.jmbookstore;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.PMTActivity;
import com.cydenix.jmbookstore.presenterImpl.OTAPresenterImpl;
import com.cydenix.jmbookstore.view.OTAView;

public class OTAActivity extends PMTActivity {

    @Override
    public PresenterInterface setPresenter() {
        return new OTAPresenterImpl();
    }

    @Override
    public ViewInterface setViewInterface() {
        return new OTAView();
    }

}
