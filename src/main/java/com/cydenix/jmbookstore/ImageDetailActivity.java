/*
 * Image detail screen: supplies PMTActivity with a new ImageDetailPresenterImpl and
 * ImageDetailView through its two overridden factory methods.
 */
package com.cydenix.jmbookstore;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.PMTActivity;
import com.cydenix.jmbookstore.presenterImpl.ImageDetailPresenterImpl;
import com.cydenix.jmbookstore.view.ImageDetailView;

public class ImageDetailActivity extends PMTActivity {

    @Override
    public PresenterInterface setPresenter() {
        return new ImageDetailPresenterImpl();
    }

    @Override
    public ViewInterface setViewInterface() {
        return new ImageDetailView();
    }
}
