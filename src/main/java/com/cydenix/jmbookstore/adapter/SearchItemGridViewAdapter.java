/*
 * A GridViewAdapter for search results whose span count can change after the adapter is created.
 */
package com.cydenix.jmbookstore.adapter;

import android.content.Context;

import com.cydenix.jmbookstore.interfaces.BookInterface;

import java.util.List;

/**
 * The search results as a grid of covers; its cells are sized for the span count of the grid that
 * shows them (SearchView.setAdpater hands it on).
 */
public class SearchItemGridViewAdapter extends GridViewAdapter {

	public SearchItemGridViewAdapter(Context context, List<BookInterface> items, int spanCount) {
		super(context, items, spanCount, false);
	}

	/**
	 * Passes the current list back through setDataList together with the new span count, the same
	 * path that new data takes.
	 */
	public void setSpanCount(int spanCount) {
		setDataList(getDataList(), spanCount);
	}
}
