/*
 * Supplies the horizontal page screen as a fragment-hosting activity, returning a
 * HorizontalViewPageView tied to this activity and a new HorizontalViewPageImpl; both overrides
 * are public here.
 */
package com.symetor.maestro.pages;

import com.symetor.maestro.impls.HorizontalViewPageImpl;
import com.symetor.maestro.interfaces.PMTFragmentActivity;
import com.symetor.maestro.interfaces.PMTImplement;
import com.symetor.maestro.interfaces.PMTView;
import com.symetor.maestro.views.HorizontalViewPageView;

public class HorizontalViewPageActivity extends PMTFragmentActivity {

    @Override
    public PMTView getPMTView() {
        return new HorizontalViewPageView(this);
    }

    @Override
    public PMTImplement getPMTImplement() {
        return new HorizontalViewPageImpl();
    }
}
