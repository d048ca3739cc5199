/*
 * Book detail screen: the presenter is always a new BookInfoPresenterImpl, but the view comes from
 * the server info object in Values, so the layout depends on that configuration.
 */
package com.cydenix.jmbookstore;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.PMTActivity;
import com.cydenix.jmbookstore.presenterImpl.BookInfoPresenterImpl;

public class BookInfoActivity extends PMTActivity {

    @Override
    public PresenterInterface setPresenter() {
        return new BookInfoPresenterImpl();
    }

    @Override
    public ViewInterface setViewInterface() {
        return Values.getServerInfo().getBookInfoView();
    }

}
