/*
 * Reports Integer.MAX_VALUE pages and maps each position back to the wrapped adapter, which
 * creates, destroys and identifies the views. Update brackets and data observers pass straight
 * through, so a change announced by the wrapped adapter reaches the pager.
 */
package com.symetor.maestro.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Repeats the pages of another adapter without end: position p shows its page p modulo its count.
 */
public class EndlessPagerAdapter extends PagerAdapter {
	private final PagerAdapter mAdapter;

	public EndlessPagerAdapter(PagerAdapter adapter) {
		mAdapter = adapter;
	}

	public PagerAdapter getPagerAdapter() {
		return mAdapter;
	}

	private int real(int position) {
		int count = mAdapter.getCount();
		// The zero check avoids division by zero. With 3 pages, position 7 maps to 7 % 3 = 1.
		return count == 0 ? 0 : position % count;
	}

	@Override
	public int getCount() {
		// An empty wrapped adapter gives zero pages, so the pager shows nothing instead of endless
		// empty positions.
		return mAdapter.getCount() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return mAdapter.instantiateItem(container, real(position));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mAdapter.destroyItem(container, real(position), object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return mAdapter.isViewFromObject(view, object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		mAdapter.startUpdate(container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		mAdapter.finishUpdate(container);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mAdapter.unregisterDataSetObserver(observer);
	}
}
