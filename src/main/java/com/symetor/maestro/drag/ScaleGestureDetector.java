/*
 * Tracks a two-pointer touch on a view and reports it to a listener as a begin, a series of scale
 * steps and an end. onTouchEvent is the only input. Each event with at least two pointers
 * refreshes the focus, span vector and span from pointers 0 and 1. Fewer pointers, any pointer
 * lifting, the last pointer lifting or a cancel ends the gesture. The listener's answers drive the
 * state: onScaleBegin decides whether a gesture starts, and a true answer from onScale moves the
 * baseline span that getScaleFactor divides by.
 */
package com.symetor.maestro.drag;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows two fingers on a view: their midpoint (focus), the vector between them (span) and how much
 * that span grew since the last step the listener took (a listener answering false keeps measuring from
 * the same start).
 */
public class ScaleGestureDetector {

	public interface OnScaleGestureListener {
		boolean onScale(View view, ScaleGestureDetector detector);

		boolean onScaleBegin(View view, ScaleGestureDetector detector);

		void onScaleEnd(View view, ScaleGestureDetector detector);
	}

	/**
	 * This default listener accepts every begin but never consumes a scale step, so the factor it
	 * sees keeps measuring from the span at begin.
	 */
	public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
		public boolean onScale(View view, ScaleGestureDetector detector) {
			return false;
		}

		public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
			return true;
		}

		public void onScaleEnd(View view, ScaleGestureDetector detector) {
		}
	}

	private final OnScaleGestureListener mListener;
	private boolean mInProgress;
	private float mFocusX;
	private float mFocusY;
	/**
	 * The same instance is reused on every event, and getCurrentSpanVector hands out this
	 * instance, so callers see it change.
	 */
	private final Vector2D mCurrSpanVector = new Vector2D();
	/**
	 * Baseline span for getScaleFactor; it is reset at begin and after each consumed onScale.
	 */
	private float mPrevSpan;
	private float mCurrSpan;

	public ScaleGestureDetector(OnScaleGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(View view, MotionEvent event) {
		int action = event.getActionMasked();
		// A pointer-up ends the gesture even when two pointers remain, so lifting a third finger
		// stops scaling. The next event with two pointers begins a new gesture.
		if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			if (mInProgress) {
				mListener.onScaleEnd(view, this);
				mInProgress = false;
			}
			return true;
		}
		// Only pointers 0 and 1 count; further fingers are ignored.
		mCurrSpanVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
		mCurrSpan = mCurrSpanVector.length();
		mFocusX = (event.getX(0) + event.getX(1)) / 2;
		mFocusY = (event.getY(0) + event.getY(1)) / 2;
		if (!mInProgress) {
			// The baseline equals the current span here, so a factor read inside onScaleBegin is
			// 1.
			mPrevSpan = mCurrSpan;
			// A false answer leaves the detector idle, so the next two-pointer event asks
			// onScaleBegin again.
			mInProgress = mListener.onScaleBegin(view, this);
		} else if (action == MotionEvent.ACTION_MOVE && mListener.onScale(view, this)) {
			mPrevSpan = mCurrSpan;
		}
		return true;
	}

	public boolean isInProgress() {
		return mInProgress;
	}

	public float getFocusX() {
		return mFocusX;
	}

	public float getFocusY() {
		return mFocusY;
	}

	public Vector2D getCurrentSpanVector() {
		return mCurrSpanVector;
	}

	public float getScaleFactor() {
		// A zero baseline, with both pointers on one spot at begin, yields 1 instead of a division
		// by zero.
		return mPrevSpan > 0 ? mCurrSpan / mPrevSpan : 1;
	}
}
