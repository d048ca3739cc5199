/*
 * Menu page entry for books that keeps the ServerInfo passed to its constructor and builds its own
 * screen parts: each setPresenter call makes a new NewMenuBookImpl and each setViewInterface call
 * a new NewMenuView. Its getMenuActionListener returns null, so it registers no click listener of
 * its own.
 */
package com.cydenix.jmbookstore.menu;

import android.content.Context;

import com.cydenix.jmbookstore.interfaces.NewMenuActionListsner;
import com.cydenix.jmbookstore.interfaces.NewPageInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ServerInfo;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.presenterImpl.NewMenuBookImpl;
import com.cydenix.jmbookstore.view.NewMenuView;

public class NewMenuBook extends NewPageInterface {
    ServerInfo serverInfo;

    public NewMenuBook(Context context, ServerInfo info) {
        super (context);
        serverInfo = info;
    }



    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    @Override
    public NewMenuActionListsner getMenuActionListener() {
        return null;
    }

    @Override
    public PresenterInterface setPresenter() {
        return new NewMenuBookImpl();
    }

    @Override
    public ViewInterface setViewInterface() {
        return new NewMenuView();
    }

}
