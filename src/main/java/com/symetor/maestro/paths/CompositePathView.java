/*
 * A view that draws a list of paths, each with its own paint, scaled uniformly by the zoom scale
 * so that paths built in base pixels line up with the scaled page. Every change to the list, the
 * scale or the draw flag requests a redraw.
 */
package com.symetor.maestro.paths;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws paths given in base pixels at the zoom scale.
 */
public class CompositePathView extends View {

	/**
	 * The path and paint are public and held by reference, so later changes to them show on the
	 * next redraw.
	 */
	public static class DrawablePath {
		public Path path;
		public Paint paint;
	}

	private final ArrayList<DrawablePath> mDrawablePaths = new ArrayList<DrawablePath>();
	/**
	 * A blue 4-pixel stroke used when addPath gets a null paint. getDefaultPaint exposes this
	 * shared instance, so changing it affects every path that uses it.
	 */
	private final Paint mDefaultPaint = new Paint();
	private float mScale = 1;
	private boolean mShouldDraw = true;

	public CompositePathView(Context context) {
		super(context);
		// Lets onDraw run for this view.
		setWillNotDraw(false);
		mDefaultPaint.setStyle(Paint.Style.STROKE);
		mDefaultPaint.setColor(Color.BLUE);
		mDefaultPaint.setStrokeWidth(4);
		mDefaultPaint.setAntiAlias(true);
	}

	public Paint getDefaultPaint() {
		return mDefaultPaint;
	}

	public DrawablePath addPath(DrawablePath drawablePath) {
		mDrawablePaths.add(drawablePath);
		invalidate();
		return drawablePath;
	}

	public DrawablePath addPath(Path path, Paint paint) {
		DrawablePath drawablePath = new DrawablePath();
		drawablePath.path = path;
		drawablePath.paint = paint == null ? mDefaultPaint : paint;
		return addPath(drawablePath);
	}

	public void removePath(DrawablePath drawablePath) {
		// DrawablePath has no equals of its own, so only the same instance is removed.
		mDrawablePaths.remove(drawablePath);
		invalidate();
	}

	public void clear() {
		mDrawablePaths.clear();
		invalidate();
	}

	public void setShouldDraw(boolean shouldDraw) {
		mShouldDraw = shouldDraw;
		invalidate();
	}

	public void setScale(float scale) {
		mScale = scale;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// While drawing is off the paths are kept, just not drawn.
		if (!mShouldDraw)
			return;
		canvas.save();
		// The scale also multiplies stroke widths, so lines thicken as the page zooms in.
		canvas.scale(mScale, mScale);
		for (DrawablePath p : mDrawablePaths)
			canvas.drawPath(p.path, p.paint);
		canvas.restore();
	}
}
