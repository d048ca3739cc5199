/*
 * Reserves a gap of mHeight pixels after every item in getItemOffsets and then paints mDivider
 * into exactly that gap in onDraw. Both methods branch the same way on the orientation, so the
 * reserved space and the drawn bounds always match. The same Drawable is reused for every child,
 * with only its bounds set before each draw.
 */
package com.symetor.maestro.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider between the items of a list: under each item (orientation 1, vertical) or right of
 * each (0, horizontal), the given thickness in pixels.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private final Drawable mDivider;
	private final int mOrientation;
	/**
	 * Gap thickness in pixels, 1 until setHeight is called; both the offsets and the drawn bounds
	 * read it at each layout and draw.
	 */
	private int mHeight = 1;

	/**
	 * The context is not used; orientation 1 means a vertical list, any other value a horizontal
	 * one.
	 */
	public DividerItemDecoration(Context context, int orientation, Drawable divider) {
		mOrientation = orientation;
		mDivider = divider;
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The gap goes below the item in a vertical list and to its right in a horizontal one.
		if (mOrientation == 1)
			outRect.set(0, 0, 0, mHeight);
		else
			outRect.set(0, 0, mHeight, 0);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Example: a child spanning left 0 to right 100 with bottom 50, at height 2 in a vertical
		// list, gets the divider bounds (0, 50, 100, 52). Every child is drawn this way, the last
		// one included.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (mOrientation == 1)
				mDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mHeight);
			else
				mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mHeight, child.getBottom());
			mDivider.draw(c);
		}
	}
}
