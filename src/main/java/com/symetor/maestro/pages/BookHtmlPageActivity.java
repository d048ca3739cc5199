/*
 * Pairs a BookHtmlPageView bound to this activity with a new BookHtmlPageImpl, handing both to the
 * PMTActivity base through its two factory overrides.
 */
package com.symetor.maestro.pages;

import com.symetor.maestro.impls.BookHtmlPageImpl;
import com.symetor.maestro.interfaces.PMTActivity;
import com.symetor.maestro.interfaces.PMTImplement;
import com.symetor.maestro.interfaces.PMTView;
import com.symetor.maestro.views.BookHtmlPageView;

public class BookHtmlPageActivity extends PMTActivity {

    @Override
    protected PMTView getPMTView() {
        return new BookHtmlPageView(this);
    }

    @Override
    protected PMTImplement getPMTImplement() {
        return new BookHtmlPageImpl();
    }
}
