/*
 * A scratch-off view. An image scaled to the requested size is drawn into an off-screen bitmap,
 * and finger strokes clear that bitmap's pixels along a smoothed path. The touch handlers build
 * mPath, and onDraw strokes the whole path into bm before copying bm to the screen. Whether a
 * touch starts on a non-zero pixel decides if the view claims scroll gestures from its parent.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

public class EraserView extends View {
	float mX, mY;
	Canvas mCanvas;
	Path mPath;
	Paint mPaint;
	Canvas pcanvas;
	private Bitmap mBitmap;

	private Bitmap bm;
	boolean isStop = false;
	float x = 0;
	float y = 0;

	boolean hasColor = false;

	private static final float TOUCH_TOLERANCE = 4;

	public EraserView(Context context, Bitmap mBitmap, int w, int h) {
		super(context);

		if (mBitmap != null) {

			Matrix mtx = new Matrix();
			// Separate x and y factors stretch the image to exactly w×h, without keeping its
			// aspect ratio.
			float scaled = w / ((float) mBitmap.getWidth());
			float scaleh = h / ((float) mBitmap.getHeight());
			mtx.postScale(scaled, scaleh);

			this.mBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
					mBitmap.getWidth(), mBitmap.getHeight(), mtx, true).copy(
					Bitmap.Config.ARGB_8888, true);

			mCanvas = new Canvas(this.mBitmap);
			mPath = new Path();
			mPaint = new Paint();
			// Alpha 0 combined with DST_IN multiplies each destination pixel by the stroke's
			// alpha, so every pixel the stroke covers becomes fully transparent.
			mPaint.setAlpha(0);
			mPaint.setDither(true);

			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.ROUND);

			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			// w/50 is integer division: w=1000 gives a 70 px stroke, and any w below 50 gives 50
			// px.
			mPaint.setStrokeWidth((int) (w / 50) + 50);
			mPaint.setAntiAlias(true);

			bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
			pcanvas = new Canvas();
			pcanvas.setBitmap(bm);
			pcanvas.drawBitmap(this.mBitmap, 0, 0, null);

			// The caller's bitmap is recycled here, so it can't be used after the view is
			// constructed.
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
		}
	}

	/**
	 * While mBitmap is alive it is read. Strokes never reach it, because they go only to bm, and
	 * bm is read only once mBitmap is recycled. Any non-zero ARGB value counts as colour. A
	 * coordinate outside the bitmap makes getPixel throw, and that exception ends in false.
	 */
	private boolean checkBitmapHasColor(float x, float y) {
		boolean returnbool = false;

		try {
			Bitmap tbtm = null;
			if (mBitmap != null && !mBitmap.isRecycled()) {

				tbtm = mBitmap;
			} else {

				tbtm = bm;
			}
			if (tbtm != null && !tbtm.isRecycled()) {
				int c = tbtm.getPixel((int) x, (int) y);

				if (c != 0) {
					returnbool = true;
				}
			}

		} catch (Exception e) {
		}
		return returnbool;
	}

	public boolean IsTouchColor(int event_X, int event_Y) {
		return checkBitmapHasColor(event_X, event_Y);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (bm != null) {
			// mPath is never reset, so every frame re-strokes the full history; pixels already
			// cleared simply stay at alpha 0.
			pcanvas.drawPath(mPath, mPaint);
			canvas.drawBitmap(bm, 0, 0, null);
		}
	}

	private void touch_start(float x, float y) {
		hasColor = checkBitmapHasColor(x, y);
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Moves under 4 px on both axes are dropped without updating mX/mY, so small steps add up
		// until one axis reaches the tolerance.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Curves to the midpoint, using the last point as the control: moving from (10,10) to
			// (20,14) ends this segment at (15,12).
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	private void touch_up() {
		// Extends the path from the last midpoint to the last accepted sample, so the stroke
		// reaches where the curve's control point was.
		mPath.lineTo(mX, mY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		x = event.getX();
		y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			invalidate();
			break;
		}

		// Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

	public void destroy() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}

		bm = null;
		mBitmap = null;
		mCanvas = null;
		pcanvas = null;
		mPath = null;
		mPaint = null;
	}

	/**
	 * hasColor is set on ACTION_DOWN. Parents such as ViewPager ask children whether they can
	 * scroll, and leave the drag to this view only when it began on a coloured pixel.
	 */
	@Override
	public boolean canScrollHorizontally(int code) {
		return hasColor;
	}

	@Override
	public boolean canScrollVertically(int code) {
		return hasColor;
	}

}
