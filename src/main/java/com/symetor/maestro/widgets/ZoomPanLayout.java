/*
 * Holds three sizes in step: the base size from setSize, the scale, and the scaled size derived
 * from them, which every child is measured and laid out to. All movement (drags, flings, slides
 * and scale changes) passes through the overridden scrollTo, so the page-mode limits hold after
 * every step. Touches go first to the pinch detector and then to the tap and drag detector, and
 * those callbacks report the begin, update and end of each pan and zoom to the registered
 * listeners.
 */
package com.symetor.maestro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.symetor.maestro.geom.FloatMathHelper;
import com.symetor.maestro.interfaces.TouchUpGestureDetector;

import java.util.HashSet;

/**
 * A layout whose children all cover the content (the base size times the scale), scrolled by drags and
 * flings and zoomed by pinches and double taps within the scale limits. Content smaller than the view
 * sits by the page mode: centred (single page), against the right edge (left page of a spread) or
 * against the left edge (right page).
 */
public class ZoomPanLayout extends ViewGroup implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener,
		TouchUpGestureDetector.OnTouchUpListener {

	/**
	 * Only sets where narrower content sits horizontally; vertical slack is always split evenly.
	 */
	public enum PageMode {
		SINGLEPAGE, LEFTPAGE, RIGHTPAGE
	}

	public interface ZoomPanListener {
		enum Origination {
			DRAG, FLING, PINCH
		}

		void onPanBegin(int x, int y, Origination origin);

		void onPanUpdate(int x, int y, Origination origin);

		void onPanEnd(int x, int y, Origination origin);

		void onZoomBegin(float scale, Origination origin);

		void onZoomUpdate(float scale, Origination origin);

		void onZoomEnd(float scale, Origination origin);
	}

	/**
	 * Content size at scale 1; the scaled pair below is recomputed from it and the scale by
	 * updateScaledDimensions.
	 */
	private int mBaseWidth;
	private int mBaseHeight;
	private int mScaledWidth;
	private int mScaledHeight;
	private float mScale = 1;
	/**
	 * With scale-to-fit on, the fit scale raises this floor once the view has a width.
	 */
	private float mMinScale = 0;
	private float mMaxScale = 1;
	private boolean mShouldScaleToFit = true;
	private PageMode mPageMode = PageMode.SINGLEPAGE;
	private boolean mIsDragging;
	/**
	 * True from onFling until the Scroller finishes or a new touch stops it; it decides whether a
	 * FLING end is reported and whether a finger lift also ends a pan.
	 */
	private boolean mIsFlinging;

	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleGestureDetector;
	private final TouchUpGestureDetector mTouchUpGestureDetector;
	/**
	 * A set, so a listener added twice is called once; the order of calls is not fixed.
	 */
	private final HashSet<ZoomPanListener> mZoomPanListeners = new HashSet<ZoomPanListener>();

	public ZoomPanLayout(Context context) {
		this(context, null);
	}

	public ZoomPanLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZoomPanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// setWillNotDraw(false) keeps draw passes, which run computeScroll, coming for this group;
		// setClipChildren(false) lets children draw outside its bounds.
		setWillNotDraw(false);
		setClipChildren(false);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, this);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
		mTouchUpGestureDetector = new TouchUpGestureDetector(this);
	}

	public void setSize(int width, int height) {
		mBaseWidth = width;
		mBaseHeight = height;
		// The scaled size must be updated before setScale and the clamp, because the fit scale and
		// the scroll limits read it; setScale returns early when the scale is unchanged, so the
		// separate clamp is still needed.
		updateScaledDimensions();
		setScale(mScale);
		constrainScrollToLimits();
		requestLayout();
	}

	public int getBaseWidth() {
		return mBaseWidth;
	}

	public int getBaseHeight() {
		return mBaseHeight;
	}

	public int getScaledWidth() {
		return mScaledWidth;
	}

	public int getScaledHeight() {
		return mScaledHeight;
	}

	public float getScale() {
		return mScale;
	}

	public void setScaleLimits(float minScale, float maxScale) {
		mMinScale = minScale;
		mMaxScale = maxScale;
		// Re-applies the current scale so it falls within the new limits at once.
		setScale(mScale);
	}

	public void setShouldScaleToFit(boolean shouldScaleToFit) {
		mShouldScaleToFit = shouldScaleToFit;
		setScale(mScale);
	}

	public void setPageMode(PageMode pageMode) {
		mPageMode = pageMode;
		constrainScrollToLimits();
	}

	public boolean isFlinging() {
		return mIsFlinging;
	}

	public void addZoomPanListener(ZoomPanListener listener) {
		mZoomPanListeners.add(listener);
	}

	private float getConstrainedScale(float scale) {
		float min = mMinScale;
		// Fit means covering the view. Example: view 1080×1920 and base 540×1200 give 2.0 and 1.6,
		// so the floor is 2.0. If that floor exceeds mMaxScale, the floor wins because it is
		// applied last.
		if (mShouldScaleToFit && mBaseWidth > 0 && mBaseHeight > 0 && getWidth() > 0)
			min = Math.max(min, Math.max(getWidth() / (float) mBaseWidth, getHeight() / (float) mBaseHeight));
		return Math.max(min, Math.min(mMaxScale, scale));
	}

	public void setScale(float scale) {
		setScaleFromPosition(scale, 0, 0);
	}

	/** Zooms keeping the content point under the view position (x, y) where it is. */
	private void setScaleFromPosition(float scale, int x, int y) {
		scale = getConstrainedScale(scale);
		// Skipping an unchanged scale keeps onScaleChanged and the relayout from firing on every
		// re-clamp.
		if (scale == mScale)
			return;
		float previous = mScale;
		int contentX = getScrollX() + x;
		int contentY = getScrollY() + y;
		mScale = scale;
		updateScaledDimensions();
		// Example: scroll x 100, focus x 200, scale 1 to 2: content point 300 becomes 600, so the
		// new scroll is 400 and the point stays under the finger (before clamping).
		scrollTo((int) (contentX * scale / previous) - x, (int) (contentY * scale / previous) - y);
		onScaleChanged(scale, previous);
		requestLayout();
		invalidate();
	}

	/** Told of every change of the scale; subclasses keep their layers in step. */
	public void onScaleChanged(float newScale, float previousScale) {
	}

	private void updateScaledDimensions() {
		// Must run after mScale changes and before measuring, since children are sized from these
		// fields.
		mScaledWidth = FloatMathHelper.scale(mBaseWidth, mScale);
		mScaledHeight = FloatMathHelper.scale(mBaseHeight, mScale);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every child is forced to exactly the scaled content size, whatever it asks for.
		int w = MeasureSpec.makeMeasureSpec(mScaledWidth, MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(mScaledHeight, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(w, h);
		// The group's own size follows the parent's spec, so a scaled size larger than the parent
		// allows is cut to it.
		setMeasuredDimension(resolveSize(mScaledWidth, widthMeasureSpec), resolveSize(mScaledHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE)
				child.layout(0, 0, mScaledWidth, mScaledHeight);
		}
		// Before the first layout the width is 0 and the fit floor is skipped, so the scale is
		// clamped again once real bounds exist.
		if (changed)
			setScale(mScale);
		constrainScrollToLimits();
	}

	/** The smallest scroll x: negative when content narrower than the view is moved right. */
	public int getLeftScrollLimit() {
		// Example with view width 1000 and scaled width 600: free is 400, giving -400 for LEFTPAGE
		// (content pushed to the right edge), -200 for SINGLEPAGE and 0 for RIGHTPAGE.
		int free = getWidth() - mScaledWidth;
		if (free <= 0 || mPageMode == PageMode.RIGHTPAGE)
			return 0;
		return mPageMode == PageMode.LEFTPAGE ? -free : -free / 2;
	}

	private int getRightScrollLimit() {
		// Never below the left limit, so the clamp range is never empty when the content is
		// narrower than the view.
		return Math.max(getLeftScrollLimit(), mScaledWidth - getWidth());
	}

	private int getTopScrollLimit() {
		int free = getHeight() - mScaledHeight;
		// Narrower content is always centred vertically: 200 free pixels give -100.
		return free <= 0 ? 0 : -free / 2;
	}

	private int getBottomScrollLimit() {
		return Math.max(getTopScrollLimit(), mScaledHeight - getHeight());
	}

	@Override
	public void scrollTo(int x, int y) {
		// Every caller, the Scroller included, is clamped here, so no scroll position outside the
		// limits is kept.
		x = Math.max(getLeftScrollLimit(), Math.min(getRightScrollLimit(), x));
		y = Math.max(getTopScrollLimit(), Math.min(getBottomScrollLimit(), y));
		super.scrollTo(x, y);
	}

	private void constrainScrollToLimits() {
		scrollTo(getScrollX(), getScrollY());
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		// getConstrainedScale(0) is the lowest allowed scale; at that scale this reports no
		// horizontal scrolling, so a parent pager gets sideways drags.
		return mScale > getConstrainedScale(0) && (direction < 0 ? getScrollX() > getLeftScrollLimit() : getScrollX() < getRightScrollLimit());
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// Unlike the horizontal check, this one does not depend on the zoom level.
		return direction < 0 ? getScrollY() > getTopScrollLimit() : getScrollY() < getBottomScrollLimit();
	}

	public void scrollToAndCenter(int x, int y) {
		// Example: centring on (500, 400) in a 1000×800 view scrolls to (0, 0).
		scrollTo(x - getWidth() / 2, y - getHeight() / 2);
	}

	public void slideTo(int x, int y) {
		// Animated with the Scroller's default duration; computeScroll moves the view each frame.
		// No pan events are sent for a slide.
		mScroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY());
		invalidate();
	}

	public void slideToAndCenter(int x, int y) {
		slideTo(x - getWidth() / 2, y - getHeight() / 2);
	}

	public void slideToAndCenterWithScale(int x, int y, float scale) {
		// setScale zooms about the top-left corner; the slide that follows then centres the
		// target.
		setScale(scale);
		slideToAndCenter(x, y);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each step passes through the clamped scrollTo, so a slide toward a point outside the
			// limits stops at the edge.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			if (mIsFlinging)
				for (ZoomPanListener l : mZoomPanListeners)
					l.onPanUpdate(getScrollX(), getScrollY(), ZoomPanListener.Origination.FLING);
			// A FLING end is reported only once, when the Scroller finishes; slides do not report
			// one.
			if (mScroller.isFinished() && mIsFlinging) {
				mIsFlinging = false;
				for (ZoomPanListener l : mZoomPanListeners)
					l.onPanEnd(getScrollX(), getScrollY(), ZoomPanListener.Origination.FLING);
			}
			// Requests another frame until computeScrollOffset returns false.
			postInvalidate();
		}
	}

	/**
	 * Every touch is the layout's own: what lies inside is hit-tested by the reader (ScalingLayout), which
	 * hands touches on to the views that take them.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Nothing is passed on to children here; taps come back as callbacks of this class.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event; the gesture detector is skipped while a pinch is in
		// progress, so a pinch does not also pan.
		mScaleGestureDetector.onTouchEvent(event);
		if (!mScaleGestureDetector.isInProgress())
			mGestureDetector.onTouchEvent(event);
		return mTouchUpGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onTouchUp(MotionEvent event) {
		// If the drag turned into a fling, the pan end is left to computeScroll or onDown.
		if (mIsDragging) {
			mIsDragging = false;
			if (!mIsFlinging)
				for (ZoomPanListener l : mZoomPanListeners)
					l.onPanEnd(getScrollX(), getScrollY(), ZoomPanListener.Origination.DRAG);
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// A touch during a fling stops it at once and reports the fling's end from the position it
		// reached.
		if (mIsFlinging && !mScroller.isFinished()) {
			mScroller.forceFinished(true);
			mIsFlinging = false;
			for (ZoomPanListener l : mZoomPanListeners)
				l.onPanEnd(getScrollX(), getScrollY(), ZoomPanListener.Origination.FLING);
		}
		// Returning true keeps the gesture detector following this touch.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!mIsDragging) {
			mIsDragging = true;
			for (ZoomPanListener l : mZoomPanListeners)
				l.onPanBegin(getScrollX(), getScrollY(), ZoomPanListener.Origination.DRAG);
		}
		int x = getScrollX(), y = getScrollY();
		scrollBy((int) distanceX, (int) distanceY);
		// The parent is only asked to keep away while zoomed and the content really moved, so a
		// drag that hits an edge at fit scale can still reach a parent pager.
		if (mScale > getConstrainedScale(0) && (x != getScrollX() || y != getScrollY()))
			getParent().requestDisallowInterceptTouchEvent(true);
		for (ZoomPanListener l : mZoomPanListeners)
			l.onPanUpdate(getScrollX(), getScrollY(), ZoomPanListener.Origination.DRAG);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The velocities are negated because scrolling moves opposite to the finger; the
		// Scroller's bounds are the same limits scrollTo uses.
		mScroller.fling(getScrollX(), getScrollY(), (int) -velocityX, (int) -velocityY,
				getLeftScrollLimit(), getRightScrollLimit(), getTopScrollLimit(), getBottomScrollLimit());
		mIsFlinging = true;
		for (ZoomPanListener l : mZoomPanListeners)
			l.onPanBegin(getScrollX(), getScrollY(), ZoomPanListener.Origination.FLING);
		invalidate();
		return true;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		return false;
	}

	/** Doubles the scale about the tapped point, or goes back to the smallest scale from the largest. */
	@Override
	public boolean onDoubleTap(MotionEvent event) {
		// Example with max 4: scale 1 goes to 2, then 4, then back to mMinScale, which the clamp
		// may raise to the fit scale.
		float target = mScale >= mMaxScale ? mMinScale : mScale * 2;
		for (ZoomPanListener l : mZoomPanListeners)
			l.onZoomBegin(mScale, ZoomPanListener.Origination.PINCH);
		setScaleFromPosition(target, (int) event.getX(), (int) event.getY());
		for (ZoomPanListener l : mZoomPanListeners)
			l.onZoomEnd(mScale, ZoomPanListener.Origination.PINCH);
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Once a pinch starts, the parent must not take over the touch, for example to turn a
		// page.
		getParent().requestDisallowInterceptTouchEvent(true);
		for (ZoomPanListener l : mZoomPanListeners)
			l.onZoomBegin(mScale, ZoomPanListener.Origination.PINCH);
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// The scale factor is relative to the previous event, so it multiplies the current scale.
		setScaleFromPosition(mScale * detector.getScaleFactor(), (int) detector.getFocusX(), (int) detector.getFocusY());
		for (ZoomPanListener l : mZoomPanListeners)
			l.onZoomUpdate(mScale, ZoomPanListener.Origination.PINCH);
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		for (ZoomPanListener l : mZoomPanListeners)
			l.onZoomEnd(mScale, ZoomPanListener.Origination.PINCH);
	}
}
