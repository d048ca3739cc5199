/*
 * Passes the context to the AndroidX layout manager, which then lays items out vertically and not
 * reversed.
 */
package com.symetor.maestro.widgets;

import android.content.Context;

/**
 * A vertical list layout for the reader's lists (bookmarks).
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

	public LinearLayoutManager(Context context) {
		super(context);
	}
}
