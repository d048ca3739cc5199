/*
 * Child-menu page that pairs a PublisherPresenterImpl with a PublisherView. Its null listener
 * makes ChlidMenuManager load it into the main child container instead of running a click action.
 */
package com.cydenix.jmbookstore.menu;

import android.content.Context;

import com.cydenix.jmbookstore.interfaces.NewMenuActionListsner;
import com.cydenix.jmbookstore.interfaces.NewPageInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.presenterImpl.PublisherPresenterImpl;
import com.cydenix.jmbookstore.view.PublisherView;

public class ChlidMenuPublisher extends NewPageInterface{

    public ChlidMenuPublisher(Context mContext) {
        super(mContext);
    }

    @Override
    public PresenterInterface setPresenter() {
        return new PublisherPresenterImpl();
    }

    @Override
    public ViewInterface setViewInterface() {
        return new PublisherView();
    }

    @Override
    public NewMenuActionListsner getMenuActionListener() {
        return null;
    }
}
