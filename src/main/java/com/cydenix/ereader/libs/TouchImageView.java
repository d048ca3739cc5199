/*
 * Shows its drawable fitted and centred, then lets the user zoom and pan. A ScaleGestureDetector
 * updates the user matrix myMatrix and the zoom level myScale; moves with one finger translate
 * myMatrix while the image is zoomed. Each change rebuilds the fit matrix from the current view
 * size and applies myMatrix on top of it.
 */
package com.cydenix.ereader.libs;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image fitted in the view that two fingers zoom (1 to 4 times) and one finger moves.
 */
public class TouchImageView extends ImageView {
	private final Matrix myMatrix = new Matrix();
	private final ScaleGestureDetector myScaleDetector;
	private float myScale = 1f;
	private float myLastX;
	private float myLastY;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		myScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the running scale to the range 1 to 4 and applies only the step needed to
				// reach it. At 3 with a gesture factor of 2, the scale becomes 4 and the matrix is
				// scaled by 4/3 about the focus point.
				final float scale = Math.max(1f, Math.min(4f, myScale * detector.getScaleFactor()));
				final float factor = scale / myScale;
				myScale = scale;
				myMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	private void applyMatrix() {
		setScaleType(ScaleType.MATRIX);
		final Matrix matrix = new Matrix(getImageMatrixForFit());
		matrix.postConcat(myMatrix);
		setImageMatrix(matrix);
	}

	private Matrix getImageMatrixForFit() {
		final Matrix matrix = new Matrix();
		if (getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
			final float w = getDrawable().getIntrinsicWidth();
			final float h = getDrawable().getIntrinsicHeight();
			// The fit scale is the smaller of the two ratios, so the whole image stays visible. A
			// 500x500 image in a 1000x800 view scales by 1.6 and is shifted by (100, 0) to centre
			// it.
			final float scale = Math.min(getWidth() / w, getHeight() / h);
			matrix.postScale(scale, scale);
			matrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
		}
		return matrix;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		myScaleDetector.onTouchEvent(event);
		// Panning happens only while zoomed. The last point is recorded on every one-finger event,
		// the down included, so the first move is measured from there.
		if (event.getPointerCount() == 1 && myScale > 1f) {
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				myMatrix.postTranslate(event.getX() - myLastX, event.getY() - myLastY);
				applyMatrix();
			}
			myLastX = event.getX();
			myLastY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			// When one of two fingers lifts, tracking continues from the finger that stays, so the
			// next move does not jump.
			final int index = event.getActionIndex() == 0 ? 1 : 0;
			myLastX = event.getX(index);
			myLastY = event.getY(index);
		}
		// While zoomed, every event is consumed. Claiming ACTION_DOWN keeps the later events of
		// the gesture coming to this view.
		return myScale > 1f || super.onTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
	}
}
