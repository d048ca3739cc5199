/*
 * Grid screen: gives PMTActivity a new GridLayoutPresenterImpl and GridLayoutView through the two
 * factory methods, the same pair BookShelfActivity uses.
 */
package com.cydenix.jmbookstore;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.PMTActivity;
import com.cydenix.jmbookstore.presenterImpl.GridLayoutPresenterImpl;
import com.cydenix.jmbookstore.view.GridLayoutView;

public class GridLayoutActivity extends PMTActivity {

    @Override
    public PresenterInterface setPresenter() {
        return new GridLayoutPresenterImpl();
    }

    @Override
    public ViewInterface setViewInterface() {
        return new GridLayoutView();
    }
}
