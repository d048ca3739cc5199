/*
 * Forwards broadcasts of the UpdateBookStore action to a BookStoreListener as a bare update
 * signal. The intent's contents and the sticky flag are ignored, and with a null listener each
 * receipt does nothing.
 */
package com.cydenix.jmbookstore.pmtbroadcast;

import android.content.Context;
import android.content.Intent;

import com.cydenix.jmbookstore.interfaces.BookStoreListener;
import com.cydenix.jmbookstore.interfaces.PMTBroadcast;

public class BookStoreBroadcast extends PMTBroadcast {
    BookStoreListener mBookStoreListener;

    public BookStoreBroadcast(Context context, BookStoreListener listener) {
        super(context);

        mBookStoreListener = listener;
    }

    @Override
    public Action getAction() {
        return Action.UpdateBookStore;
    }

    @Override
    public void onPMTReceive(Context context, Intent intent, boolean sticky) {
        if (mBookStoreListener != null) {
            mBookStoreListener.BookStoreUpdate();
        }
    }


}
