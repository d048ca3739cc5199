/*
 * Supplies the splash video screen: the PMTActivity base receives a BookSplashVideoView bound to
 * this activity and a fresh BookSplashVideoImpl from these two overrides.
 */
package com.symetor.maestro.pages;

import com.symetor.maestro.impls.BookSplashVideoImpl;
import com.symetor.maestro.interfaces.PMTActivity;
import com.symetor.maestro.interfaces.PMTImplement;
import com.symetor.maestro.interfaces.PMTView;
import com.symetor.maestro.views.BookSplashVideoView;

public class BookSplashVideoActivity extends PMTActivity {

    @Override
    protected PMTView getPMTView() {
        return new BookSplashVideoView(this);
    }

    @Override
    protected PMTImplement getPMTImplement() {
        return new BookSplashVideoImpl();
    }
}
