/*
 * Book history screen: supplies PMTActivity with a BookHistoryPresenterImpl and a BookHistoryView
 * through its two overridden factory methods, creating a fresh object on each call.
 */
package com.cydenix.jmbookstore;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.PMTActivity;
import com.cydenix.jmbookstore.presenterImpl.BookHistoryPresenterImpl;
import com.cydenix.jmbookstore.view.BookHistoryView;

public class BookHistoryActivity extends PMTActivity {

    @Override
    public PresenterInterface setPresenter() {
        return new BookHistoryPresenterImpl();
    }

    @Override
    public ViewInterface setViewInterface() {
        return new BookHistoryView();
    }
}
