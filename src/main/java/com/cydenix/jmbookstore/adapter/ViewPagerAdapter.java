/*
 * Serves a fixed list of PMTFragment pages to FragmentPagerAdapter, returning the list's own
 * fragment instances, with titles taken from a parallel list.
 */
package com.cydenix.jmbookstore.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cydenix.jmbookstore.object.PMTFragment;

import java.util.List;

/**
 * The pages of the paged store screen, each a PMTFragment with its title.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private final List<PMTFragment> pages;
	private final List<String> titles;

	public ViewPagerAdapter(FragmentManager fm, List<PMTFragment> pages, List<String> titles) {
		super(fm);
		this.pages = pages;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are matched by position. With no title list, or fewer titles than pages, the page
		// gets null: three pages and two titles leave page 2 untitled.
		return titles != null && position < titles.size() ? titles.get(position) : null;
	}
}
