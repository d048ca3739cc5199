/*
 * Horizontal pager that wraps any adapter it is given in an EndlessPagerAdapter and opens on a
 * page far from position zero, so there is room to page backwards before reaching the start.
 * getRealAdapter and getPageCount reach through the wrapper to the caller's adapter, and both
 * treat a pager with no adapter yet as empty.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.symetor.maestro.adapter.EndlessPagerAdapter;
import com.symetor.maestro.interfaces.BannerHandlerInterface;

public class EndlessHViewPager extends ViewPager implements
		BannerHandlerInterface {
	
	/**
	 * Set only by setAdapter, and null until it is first called.
	 */
	private EndlessPagerAdapter mEndlessPagerAdapter;
	
	public EndlessHViewPager(Context context) {
		super(context);
	}
	
	public EndlessHViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setAdapter(PagerAdapter adapter) {
		mEndlessPagerAdapter = new EndlessPagerAdapter(adapter);
		super.setAdapter(mEndlessPagerAdapter);
		// The starting index is the real page count shifted left by 12, i.e. count × 4096: with 5
		// pages the pager opens at 20480, and with 0 pages at 0.
		setCurrentItem(mEndlessPagerAdapter.getPagerAdapter().getCount() << 12);
	}
	
	/**
	 * 获取原PagerAdapter
	 */
	public PagerAdapter getRealAdapter() {
		return mEndlessPagerAdapter != null ? mEndlessPagerAdapter.getPagerAdapter() : null;
	}
	
	/**
	 * get total data count
	 */
	int getPageCount() {
		PagerAdapter adapter = getRealAdapter();
		return adapter != null ? adapter.getCount() : 0;
	}

	@Override
	public void setOnPageChangeListener(ViewPager.SimpleOnPageChangeListener listener) {
		super.setOnPageChangeListener(listener);
	}
}
