/*
 * Child-menu entry with no page of its own: its presenter and view are null, and its listener
 * opens the main menu through MainActivity.getMenu().showMenu(). Because the listener is non-null,
 * ChlidMenuManager.onMenuSelected runs it and returns without loading a page.
 */
package com.cydenix.jmbookstore.menu;

import android.content.Context;

import com.cydenix.jmbookstore.MainActivity;
import com.cydenix.jmbookstore.interfaces.NewMenuActionListsner;
import com.cydenix.jmbookstore.interfaces.NewPageInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;

public class ChildMenuRecommend extends NewPageInterface {
    public ChildMenuRecommend(Context mContext) {
        super(mContext);
    }

    @Override
    public PresenterInterface setPresenter() {
        return null;
    }

    @Override
    public ViewInterface setViewInterface() {
        return null;
    }

    @Override
    public NewMenuActionListsner getMenuActionListener() {
        return new NewMenuActionListsner() {
            @Override
            public void onClick() {
                MainActivity.getMenu().showMenu();
            }
        };
    }
}
