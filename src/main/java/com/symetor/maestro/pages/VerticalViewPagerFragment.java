/*
 * Builds a fragment whose VerticalViewPagerImpl receives the left and right page names from its
 * arguments bundle, alongside a VerticalViewPagerView created from the fragment's context.
 */
package com.symetor.maestro.pages;

import android.util.Log;

import com.symetor.maestro.impls.VerticalViewPagerImpl;
import com.symetor.maestro.interfaces.PMTFragment;
import com.symetor.maestro.interfaces.PMTImplement;
import com.symetor.maestro.interfaces.PMTView;
import com.symetor.maestro.views.VerticalViewPagerView;

public class VerticalViewPagerFragment extends PMTFragment{

    @Override
    protected PMTView getPMTView() {
        return new VerticalViewPagerView(getContext());
    }

    @Override
    protected PMTImplement getPMTImplement() {
        // Logs both names under the tag debug_pmt20; a name prints as null when its key is absent.
        Log.d("debug_pmt20","getPMTImplement: VerticalViewPagerFragment "+getArguments().getString("pageLeftName")+" - "+getArguments().getString("pageRightName"));

        return new VerticalViewPagerImpl(getArguments().getString("pageLeftName"),getArguments().getString("pageRightName"));
    }
}
