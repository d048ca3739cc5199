/*
 * Serves a fixed list of PMTFragment pages to a FragmentPagerAdapter by position and count.
 * destroyItem replaces the base behaviour: it removes the page's fragment from the FragmentManager
 * in a transaction it commits itself.
 */
package com.symetor.maestro.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.symetor.maestro.interfaces.PMTFragment;

import java.util.ArrayList;

public class VerticalViewPagerAdapter extends FragmentPagerAdapter {
    ArrayList<PMTFragment> titeFragments;
    FragmentManager fm;

    public VerticalViewPagerAdapter(FragmentManager fm, ArrayList<PMTFragment> titeFragments) {
        super(fm);
        this.fm = fm;
        this.titeFragments = titeFragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The base implementation is not called, so the fragment is removed from the manager and
        // not just detached.
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove((Fragment) object);
        ft.commit();
    }

    @Override
    public PMTFragment getItem(int position) {
        return titeFragments.get(position);
    }

    @Override
    public int getCount() {
        return titeFragments.size();
    }
}
