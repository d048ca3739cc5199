/*
 * Maps page positions to integer pixels. With bounds set, a position is placed linearly between
 * the bounds and stretched over the width and height given by setSize; without bounds it is only
 * rounded. The scaling variants then apply a zoom scale through FloatMathHelper. Bounded
 * translation depends on both setSize and setBounds having been called.
 */
package com.symetor.maestro.geom;

import android.graphics.Path;

import java.util.List;

/**
 * Turns positions in the page's own coordinate system (the bounds, when set) into pixels of the page's
 * base size, and those into pixels at a scale. Without bounds, positions are pixels already.
 */
public class CoordinateTranslater {
	private int mWidth;
	private int mHeight;
	private double mLeft;
	private double mTop;
	private double mRight;
	private double mBottom;
	/**
	 * setBounds turns this on and unsetBounds turns it off; the stored bounds are kept while it is
	 * off.
	 */
	private boolean mHasBounds = false;

	public void setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public void setBounds(double left, double top, double right, double bottom) {
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
		mHasBounds = true;
	}

	public void unsetBounds() {
		mHasBounds = false;
	}

	public int translateX(double x) {
		if (!mHasBounds)
			return (int) (x + 0.5);
		// Example: bounds with left 10 and right 20 and a width of 1000 map x 12.5 to 0.25 × 1000
		// + 0.5, which is 250.
		return (int) ((x - mLeft) / (mRight - mLeft) * mWidth + 0.5);
	}

	public int translateY(double y) {
		if (!mHasBounds)
			return (int) (y + 0.5);
		// A top greater than the bottom also works: top always maps to 0 and bottom to the height,
		// which flips the axis.
		return (int) ((y - mTop) / (mBottom - mTop) * mHeight + 0.5);
	}

	public int translateAndScaleX(double x, float scale) {
		return FloatMathHelper.scale(translateX(x), scale);
	}

	public int translateAndScaleY(double y, float scale) {
		return FloatMathHelper.scale(translateY(y), scale);
	}

	/** A path through the positions ({x, y} each), in base pixels; closed when asked. */
	public Path pathFromPositions(List<double[]> positions, boolean shouldClose) {
		Path path = new Path();
		// The first position starts the path, and an empty list gives an empty path. Points are
		// translated without scale, so the path is in base pixels.
		for (int i = 0; i < positions.size(); i++) {
			double[] p = positions.get(i);
			if (i == 0)
				path.moveTo(translateX(p[0]), translateY(p[1]));
			else
				path.lineTo(translateX(p[0]), translateY(p[1]));
		}
		if (shouldClose)
			path.close();
		return path;
	}
}
