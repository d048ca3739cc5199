/*
 * Positions child views at page coordinates multiplied by the current scale, while the children
 * keep their measured size. Each child's LayoutParams carries its position and optional anchors of
 * its own. onLayout adds the anchor fractions of the child's size to the scaled position, using
 * the layout-wide anchors when the child's own are null. setScale, setAnchors and moveMarker only
 * change stored values and request a new layout, and processHit searches the children from the top
 * of the drawing order.
 */
package com.symetor.maestro.markers;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Views placed at page positions (base pixels), moved with the zoom scale while keeping their own size.
 * A marker's left-top corner is its position plus its size times the anchors (0, 0 by default).
 */
public class MarkerLayout extends ViewGroup {

	public interface MarkerTapListener {
		void onMarkerTap(View view, int x, int y);
	}

	/**
	 * Position in base pixels; a null anchor means the layout-wide anchor is used.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int x;
		public int y;
		public Float anchorX;
		public Float anchorY;

		public LayoutParams(int width, int height, int x, int y, Float anchorX, Float anchorY) {
			super(width, height);
			this.x = x;
			this.y = y;
			this.anchorX = anchorX;
			this.anchorY = anchorY;
		}
	}

	/**
	 * Layout-wide anchors, used for markers whose own anchors are null.
	 */
	private float mScale = 1;
	private float mAnchorX = 0;
	private float mAnchorY = 0;
	private MarkerTapListener mMarkerTapListener;

	public MarkerLayout(Context context) {
		super(context);
		// Markers near the edges can extend past this layout's bounds and still draw.
		setClipChildren(false);
	}

	public void setScale(float scale) {
		mScale = scale;
		requestLayout();
	}

	public float getScale() {
		return mScale;
	}

	public void setAnchors(Float anchorX, Float anchorY) {
		// Null resets an anchor to 0.
		mAnchorX = anchorX == null ? 0 : anchorX;
		mAnchorY = anchorY == null ? 0 : anchorY;
		requestLayout();
	}

	public void setMarkerTapListener(MarkerTapListener listener) {
		mMarkerTapListener = listener;
	}

	/** Adds the view at (x, y), width by height pixels (0 for its own size). */
	public View addMarker(View view, int x, int y, int width, int height, Float anchorX, Float anchorY) {
		// A width or height of 0 or less becomes WRAP_CONTENT, so the view measures its own size.
		addView(view, new LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
				height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT, x, y, anchorX, anchorY));
		return view;
	}

	public void moveMarker(View view, int x, int y) {
		// Views added without these LayoutParams are left alone.
		if (view.getLayoutParams() instanceof LayoutParams) {
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			params.x = x;
			params.y = y;
			requestLayout();
		}
	}

	public void removeMarker(View view) {
		removeView(view);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// Takes whatever size the parent offers, regardless of where the children lie.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Gone views and views without marker params are not placed.
			if (child.getVisibility() == GONE || !(child.getLayoutParams() instanceof LayoutParams))
				continue;
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Example: x 200 at scale 0.5, with a width of 40 and an anchor of -0.5, gives a left
			// of 100 - 20 = 80, centring the marker on its point. The cast truncates toward zero.
			int left = (int) (params.x * mScale + w * (params.anchorX == null ? mAnchorX : params.anchorX));
			int top = (int) (params.y * mScale + h * (params.anchorY == null ? mAnchorY : params.anchorY));
			child.layout(left, top, left + w, top + h);
		}
	}

	/** Tells the tap listener of the topmost marker under (x, y); true when one was hit. */
	public boolean processHit(int x, int y) {
		if (mMarkerTapListener == null)
			return false;
		Rect hit = new Rect();
		// The last child draws on top, so searching backwards finds the topmost marker first.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getVisibility() != VISIBLE)
				continue;
			// The hit rect is in this layout's coordinates, so x and y must be in them too.
			child.getHitRect(hit);
			if (hit.contains(x, y)) {
				mMarkerTapListener.onMarkerTap(child, x, y);
				return true;
			}
		}
		return false;
	}
}
