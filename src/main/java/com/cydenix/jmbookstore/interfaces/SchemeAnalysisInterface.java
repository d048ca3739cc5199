/*
 * Base for handlers of a scheme link. onStart first marks the given menu as selected in
 * MenuManager when that menu is non-empty, then passes the result string to the subclass's
 * onProcess. SCHEMETYPE lists the recognised link kinds by lowercase name.
 */
package com.cydenix.jmbookstore.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.cydenix.jmbookstore.menu.MenuManager;

public abstract class SchemeAnalysisInterface {

    private Context context;
    private String menu;



    public SchemeAnalysisInterface(Context c, String menu) {
        this.context = c;
        this.menu = menu;

    }


    protected abstract void onProcess(String substring);


    public Context getContext() {
        return context;
    }

    public String getMenu() {
        return menu;
    }

    public enum SCHEMETYPE {
        BOOK("book"),
        BOOKPUB("bookpublisher"),
        BOOKCAT("bookcategory"),
        MAG("magazine"),
        MAGPUB("magazinepublisher"),
        MAGCAT("magazinecategory"),
        COM("comic"),
        COMPUB("comicpublisher"),
        COMCAT("comiccategory");

        SCHEMETYPE(String name) {
            // Names are lowercased and equalsName compares case-sensitively, so BOOKPUB matches
            // "bookpublisher" but not "BookPublisher".
            this.name = name.toLowerCase();
        }

        private final String name;

        public boolean equalsName(String otherName) {
            return otherName == null ? false : name.equals(otherName);

        }

        public String toString() {
            return this.name;
        }

    }

    public void onError() {
    }

    public void onStart(String result) {
        if (!TextUtils.isEmpty(menu)) {
            MenuManager.getInstance().onMenuSelected(menu);
        }
        onProcess(result);
    }


}
