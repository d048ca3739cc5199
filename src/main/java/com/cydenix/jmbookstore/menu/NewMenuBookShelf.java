/*
 * Menu page entry for the bookshelf that works only through its click listener: it returns null
 * for both presenter and view, and each click builds a bookshelf intent with
 * IntentExtraManager.startBookShelf and hands it to Values.startCustomActivity.
 */
package com.cydenix.jmbookstore.menu;

import android.content.Context;
import android.content.Intent;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.NewMenuActionListsner;
import com.cydenix.jmbookstore.interfaces.NewPageInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.IntentExtraManager;

public class NewMenuBookShelf extends NewPageInterface{

    public NewMenuBookShelf(Context context) {
        super (context);
    }

    @Override
    public NewMenuActionListsner getMenuActionListener() {
        return new NewMenuActionListsner() {
            @Override
            public void onClick() {
                Intent intent = IntentExtraManager.startBookShelf(getContext());
                // Both boolean flags are passed as false; what they switch is decided inside
                // Values.startCustomActivity.
                Values.startCustomActivity(getContext(), intent, false, false);
            }
        };
    }

    @Override
    public PresenterInterface setPresenter() {
        return null;
    }

    @Override
    public ViewInterface setViewInterface() {
        return null;
    }
}
