/*
 * Changes no paging behaviour; it only narrows the listener type, so setOnPageChangeListener takes
 * the nested interface, which adds nothing, and passes it on unchanged to ViewPager.
 */
package com.symetor.maestro.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages through the book's spreads side by side. A page that can still scroll (a zoomed page) keeps the
 * drag before the pager turns.
 */
public class HorizontalViewPager extends ViewPager {

	/**
	 * Gives callers a listener type in this package; any ViewPager listener that implements it
	 * works the same way.
	 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public HorizontalViewPager(Context context) {
		super(context);
	}

	public HorizontalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		super.setOnPageChangeListener(listener);
	}
}
