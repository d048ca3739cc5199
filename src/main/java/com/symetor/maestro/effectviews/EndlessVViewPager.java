/*
 * Vertical counterpart of the endless horizontal pager, built on VerticalViewPager: setAdapter
 * wraps the caller's adapter in an EndlessPagerAdapter and jumps deep into the range so paging
 * works in both directions. getRealAdapter and getPageCount look through the wrapper, and report
 * null and 0 before any adapter is set.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.symetor.maestro.adapter.EndlessPagerAdapter;
import com.symetor.maestro.interfaces.BannerHandlerInterface;
import com.symetor.maestro.widgets.VerticalViewPager;

public class EndlessVViewPager extends VerticalViewPager implements BannerHandlerInterface {

	/**
	 * Assigned only in setAdapter; until then the accessors below see null.
	 */
	private EndlessPagerAdapter mEndlessPagerAdapter;
	
	public EndlessVViewPager(Context context) {
		super(context);
	}
	
	public EndlessVViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setAdapter(PagerAdapter adapter) {
		mEndlessPagerAdapter = new EndlessPagerAdapter(adapter);
		super.setAdapter(mEndlessPagerAdapter);
		// Starting position is the real count times 4096 (shift by 12): 3 pages open at 12288, an
		// empty adapter opens at 0.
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
