/*
 * Covers move only through scrollToPosition, since no drag or fling scrolls here, unlike the
 * library's widget; each change rebuilds every child from fresh adapter views, with no reuse.
 */
package com.martinappl.components.ui.containers;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Stand-in for the cover-flow widget (com.martinappl FeatureCoverFlow, not served): shows the adapter's
 * covers around the chosen position in a row, the chosen one in the middle at full size and its
 * neighbours smaller and behind it. No 3D rendering.
 */
public class FeatureCoverFlow extends FrameLayout {
	private static final int SIDE = 2;
	private Adapter mAdapter;
	private int mCoverWidth = 200;
	private int mCoverHeight = 200;
	private int mPosition = 0;
	private boolean mCanTouch = true;

	public FeatureCoverFlow(Context context) {
		super(context);
	}

	public void setCanTouch(boolean canTouch) {
		mCanTouch = canTouch;
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		scrollToPosition(mPosition);
	}

	public void setCoverWidth(int coverWidth) {
		mCoverWidth = coverWidth;
		scrollToPosition(mPosition);
	}

	public void setCoverHeight(int coverHeight) {
		mCoverHeight = coverHeight;
		scrollToPosition(mPosition);
	}

	/** The position of the cover shown in the middle. */
	public int getScrollPosition() {
		return mPosition;
	}

	public void scrollToPosition(int position) {
		removeAllViews();
		if (mAdapter == null || mAdapter.getCount() == 0)
			return;
		mPosition = Math.max(0, Math.min(mAdapter.getCount() - 1, position));
		// The farthest covers first, so that the middle one is drawn on top.
		for (int d = SIDE; d >= 0; d--)
			for (int side = -1; side <= 1; side += 2) {
				int i = mPosition + d * side;
				if (d == 0 && side > 0 || i < 0 || i >= mAdapter.getCount())
					continue;
				View cover = mAdapter.getView(i, null, this);
				LayoutParams params = new LayoutParams(mCoverWidth, mCoverHeight, android.view.Gravity.CENTER);
				float scale = 1f - 0.2f * d;
				cover.setScaleX(scale);
				cover.setScaleY(scale);
				cover.setTranslationX(d * side * mCoverWidth * 0.6f);
				addView(cover, params);
			}
	}

	@Override
	public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
		return !mCanTouch;
	}

	public void releaseAllMemoryResources() {
		removeAllViews();
		mAdapter = null;
	}
}
