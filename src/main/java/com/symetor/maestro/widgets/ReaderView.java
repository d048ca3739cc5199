/*
 * Stacks five child layers (scaled view objects, notes, paths, markers and callouts) over a
 * zoom-and-pan base, and places content given in normalized coordinates through one shared
 * CoordinateTranslater whose size and bounds are set by setSize, defineBounds and undefineBounds.
 * Every scale change is forwarded to each layer, the drag manager and ReaderValues. Touches are
 * first offered to view objects with their own touch handlers, on the notes layer while note
 * drawing is enabled and on the scaling layer otherwise, before reaching the base pan and zoom
 * handling. Short taps on such objects become delayed TAP or DOUBLE_TAP messages. pause and
 * destroy empty the layers, and resume only turns drawing back on.
 */
package com.symetor.maestro.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.data.ReaderValues;
import com.symetor.maestro.geom.CoordinateTranslater;
import com.symetor.maestro.geom.FloatMathHelper;
import com.symetor.maestro.interfaces.NotesInterface;
import com.symetor.maestro.interfaces.ViewTouch;
import com.symetor.maestro.manager.DragTargetManager;
import com.symetor.maestro.markers.CalloutLayout;
import com.symetor.maestro.markers.MarkerLayout;
import com.symetor.maestro.paths.CompositePathView;

import java.util.ArrayList;
import java.util.List;

public abstract class ReaderView extends ZoomPanLayout implements ZoomPanLayout.ZoomPanListener
{	
	/**
	 * Message codes for mHandler; which one is sent depends on whether a tap is already pending,
	 * tracked by mTookFirstEvent.
	 */
	private static final int DOUBLE_TAP = 2;
	private static final int TAP = 1;
	private ScalingLayout mScalingLayout;
	private CompositePathView mCompositePathView;
	private MarkerLayout mMarkerLayout;
	private CalloutLayout mCalloutLayout;
	private NotesLayout mNotesLayout;
	private NotesInterface mNotesInterface;
	private Message mMessage = null;
	/**
	 * Tap window in milliseconds; a second short tap queued before this delay expires replaces the
	 * pending TAP with a DOUBLE_TAP.
	 */
	private int DELAY = 200;
	/**
	 * True from the moment a tap is queued until mHandler handles it, so the next short tap in
	 * that window counts as a double tap.
	 */
	private boolean mTookFirstEvent = false;
	public ReaderView(Context context)
	{
		this(context, null);
	}

	public ReaderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * Handler created without a Looper, so it binds to the thread that constructs the view and
	 * runs the tap callbacks there; after dispatching it resets the pending state so the next tap
	 * starts a new sequence.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TAP:
				onSingleTapConfirmed((MotionEvent)msg.obj);
				break;
			case DOUBLE_TAP:
				onDoubleTap((MotionEvent)msg.obj);
				break;
			}
			mMessage = null;
			mTookFirstEvent = false;
		}

	};
	/**
	 * Children are added in drawing order, so callouts draw over markers, markers over paths, and
	 * so on down to the scaling layer; the view registers itself as zoom-pan listener so the zoom
	 * and scale callbacks below reach the layers.
	 */
	public ReaderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mScalingLayout = new ScalingLayout(context, this);
		mNotesLayout = new NotesLayout(context, this);
		mCompositePathView = new CompositePathView(context);
		mMarkerLayout = new MarkerLayout(context);
		mCalloutLayout = new CalloutLayout(context);
		addView(mScalingLayout);
		addView(mNotesLayout);
		addView(mCompositePathView);
		addView(mMarkerLayout);
		addView(mCalloutLayout);
		addZoomPanListener(this);
	}

	public void setOnNotesInterface(NotesInterface notesInterface){
		this.mNotesInterface = notesInterface;
	}

	public boolean IsEnableDrawNotes(){
		return mNotesLayout.IsEnableDraw();
	}

	/**
	 * While enabled, onTouchEvent routes object touches to the notes layer instead of the scaling
	 * layer; the listener is optional and is told after the layer changes.
	 */
	public void EnableDrawNotes(){
		mNotesLayout.EnableDraw();
		if(mNotesInterface!=null){
			mNotesInterface.onEnable();
		}
	}

	public void DisableDrawNotes(){
		mNotesLayout.DisableDraw();
		if(mNotesInterface!=null){
			mNotesInterface.onDisable();
		}
	}

	//All other methods in this class should use the CoordinateTranslater in order
	//to convert spatial coordinates into view coordinates.
	private CoordinateTranslater mCoordinateTranslater = new CoordinateTranslater();

	public CoordinateTranslater getCoordinateTranslater()
	{
		return mCoordinateTranslater;
	}

	public CompositePathView getCompositePathView()
	{
		return mCompositePathView;
	}

	public MarkerLayout getMarkerLayout()
	{
		return mMarkerLayout;
	}

	public CalloutLayout getCalloutLayout()
	{
		return mCalloutLayout;
	}

	public ScalingLayout getScalingLayout()
	{
		return mScalingLayout;
	}
	public NotesLayout getNotesLayout(){
		return mNotesLayout;
	}
	public void addViewObjectToNotes(final ViewObject viewObject)
	{
		mNotesLayout.addViewObject(viewObject);
	}
	public void removeViewObjectFromNotes(final ViewObject viewObject)
	{
		mNotesLayout.removeViewObject(viewObject);
	}
	/**
	 * Draggable objects are also registered as drag targets; removal drops the object from the
	 * target list whether or not it was draggable.
	 */
	public void addViewObject(final ViewObject viewObject)
	{
		mScalingLayout.addViewObject(viewObject);
		if(viewObject.isDrag()){
			dragTargetManager.addTarget(viewObject);
		}
	}

	public void removeViewObject(final ViewObject viewObject)
	{
		mScalingLayout.removeViewObject(viewObject);
		dragTargetManager.targetList.remove(viewObject);
	}

	/**
	 * Keeps the translater's size in step with the base size so normalized positions map onto the
	 * current content size.
	 */
	@Override
	public void setSize(final int width, final int height){
		super.setSize(width, height);

		mCoordinateTranslater.setSize(width, height);
	}

	public void defineBounds(final double left, final double top, final double right, final double bottom)
	{
		mCoordinateTranslater.setBounds(left, top, right, bottom);
	}

	public void undefineBounds()
	{
		mCoordinateTranslater.unsetBounds();
	}

	/**
	 * Converts normalized coordinates to pixel positions at the current scale, then delegates to
	 * the base class's integer overload; the slide variant below scales by the target scale
	 * instead, so the destination matches the zoom level it ends at.
	 */
	public void scrollTo(final double xNorm, final double yNorm)
	{
		scrollTo(mCoordinateTranslater .translateAndScaleX(xNorm, getScale()),
				mCoordinateTranslater.translateAndScaleY(yNorm, getScale()));
	}

	public void scrollToAndCenter(final double xNorm, final double yNorm)
	{
		scrollToAndCenter(mCoordinateTranslater.translateAndScaleX(xNorm, getScale()),
				mCoordinateTranslater.translateAndScaleY(yNorm, getScale()));
	}

	public void slideTo(final double xNorm, final double yNorm)
	{
		slideTo(mCoordinateTranslater.translateAndScaleX(xNorm, getScale()),
				mCoordinateTranslater.translateAndScaleY(yNorm, getScale()));
	}

	public void slideToAndCenter(final double xNorm, final double yNorm)
	{
		slideToAndCenter(mCoordinateTranslater.translateAndScaleX(xNorm, getScale()),
				mCoordinateTranslater.translateAndScaleY(yNorm, getScale()));
	}

	public void slideToAndCenterWithScale(
			final double xNorm, final double yNorm, final float scale)
	{
		slideToAndCenterWithScale(mCoordinateTranslater.translateAndScaleX(xNorm, scale),
				mCoordinateTranslater.translateAndScaleY(yNorm, scale),
				scale);
	}

	public void setMarkerAnchorPoints(final Float anchorX, final Float anchorY)
	{
		mMarkerLayout.setAnchors(anchorX, anchorY);
	}

	/**
	 * Markers are positioned with translateX and translateY, which take no scale; the marker layer
	 * receives the current scale separately through onScaleChanged.
	 */
	public View addMarker(final View marker, final double xNorm, final double yNorm,
			final int xOff, final int yOff, final Float anchorX, final Float anchorY)
	{
		Log.d("debug_pmt","addMarker final::"+xNorm+","+yNorm+"----"+xOff+","+yOff);
		return mMarkerLayout.addMarker(marker,
				mCoordinateTranslater.translateX(xNorm), mCoordinateTranslater.translateY(yNorm),
				xOff, yOff, anchorX, anchorY);
	}

	public void removeMarker(final View marker)
	{
		mMarkerLayout.removeMarker(marker);
	}

	public void moveMarker(final View marker, final double xNorm, final double yNorm)
	{
		mMarkerLayout.moveMarker(marker,
				mCoordinateTranslater.translateX(xNorm), mCoordinateTranslater.translateY(yNorm));
	}

	/**
	 * Throws if the view is not a child of the marker layer; marker positions are stored unscaled,
	 * so they are multiplied by the current scale before scrolling, and nothing happens if the
	 * params are not MarkerLayout params.
	 */
	public void moveToMarker(final View marker, final boolean animate)
	{
		if (mMarkerLayout.indexOfChild(marker) == -1)
		{
			throw new IllegalStateException("The view passed is not an existing marker");
		}

		final ViewGroup.LayoutParams markerLayoutParams = marker.getLayoutParams();
		if (markerLayoutParams instanceof MarkerLayout.LayoutParams)
		{
			final MarkerLayout.LayoutParams params =
				(MarkerLayout.LayoutParams)markerLayoutParams;
			final int xCenter = FloatMathHelper.scale(params.x, getScale());
			final int yCenter = FloatMathHelper.scale(params.y, getScale());
			if (animate)
			{
				slideToAndCenter(xCenter, yCenter);
			}
			else
			{
				scrollToAndCenter(xCenter, yCenter);
			}
		}

		
	}

	public void setMarkerTapListener(final MarkerLayout.MarkerTapListener listener)
	{
		mMarkerLayout.setMarkerTapListener(listener);
	}
	
	public View addCallout(final View callout, final double xNorm, final double yNorm,
			final int xOff, final int yOff, final Float anchorX, final Float anchorY)
	{
		return mCalloutLayout.addMarker(callout,
				mCoordinateTranslater.translateX(xNorm), mCoordinateTranslater.translateY(yNorm),
				xOff, yOff, anchorX, anchorY);
	}
	
	public void removeCallout(final View callout)
	{
		mCalloutLayout.removeMarker(callout);
	}

	public CompositePathView.DrawablePath drawPath(final CompositePathView.DrawablePath drawablePath)
	{
		return mCompositePathView.addPath(drawablePath);
	}

	public CompositePathView.DrawablePath drawPath(final List<double[]> partitions, final Paint paint)
	{
		// Builds a Path from the position list through the translater, so the positions are
		// normalized like the other placement calls.
		final Path path = mCoordinateTranslater.pathFromPositions(partitions, false);
		return mCompositePathView.addPath(path, paint);
	}

	public void removePath(final CompositePathView.DrawablePath path)
	{
		mCompositePathView.removePath(path);
	}

	public Paint getDefaultPathPaint()
	{
		return mCompositePathView.getDefaultPaint();
	}

	/**
	 * Clears content, not just drawing: paths, markers, scaled objects, drag targets and notes are
	 * all removed, and resume does not restore them, so callers must add them again.
	 */
	public void pause()
	{
		mCompositePathView.setShouldDraw(false);
        mCompositePathView.clear();
        mMarkerLayout.removeAllViews();
		mScalingLayout.removeAllViewObjects();
		dragTargetManager.targetList.clear();
		mNotesLayout.removeAllViewObjects();
		setWillNotDraw(true);
	}

	public void destroy()
	{
	    // After pause, all children are detached, but the layer fields and getters still return
	    // those detached views.
	    pause();
        mCompositePathView.clear();
        mMarkerLayout.removeAllViews();
        removeAllViews();
	}
	
	public void resume()
	{
    	setWillNotDraw(false);
        updateViewport();
		mCompositePathView.setShouldDraw(true);
		this.requestLayout();
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
	{
		// updateViewport runs after every layout and scroll change, so a subclass override of it
		// is called for both.
		super.onLayout(changed, l, t, r, b);
		updateViewport();
	}

	protected void updateViewport()
	{
		final int xOff = getScrollX();
		final int yOff = getScrollY();
		final int scrollViewWidth = getWidth();
		final int scrollViewHeight = getHeight();
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		updateViewport();
	}
	
	/**
	 * Last limits requested through setScaleLimits, kept so EnableScale can restore them; for
	 * example, after setScaleLimits(0.5, 3) and DisableScale the range is pinned to 1..1, and
	 * EnableScale brings back 0.5..3.
	 */
	private float tempMin = 1.0f;
	private float tempMax = 1.0f;
	@Override
	public void setScaleLimits(final float minScale, final float maxScale)
	{
		tempMin = minScale;
		tempMax = maxScale;
		super.setScaleLimits(minScale, maxScale);
	}
	public void DisableScale(){
		super.setScaleLimits(1.0f, 1.0f);
	}
	public void EnableScale(){
		super.setScaleLimits(tempMin, tempMax);
	}
	@Override
	public void onScaleChanged(final float newScale, final float previousScale)
	{
		super.onScaleChanged(newScale, previousScale);
		mScalingLayout.setScale(newScale);
		dragTargetManager.setScale(newScale);
		mNotesLayout.setScale(newScale);
		mCompositePathView.setScale(newScale);
		mMarkerLayout.setScale(newScale);
		mCalloutLayout.setScale(newScale);
		ReaderValues.setZoomSize(newScale);
	}

	/**
	 * Touch tracking shared between events of one gesture: xLast and yLast hold the previous
	 * primary pointer in content coordinates, currenTouchView the objects that accepted the
	 * gesture, and moveTouchViews the objects that handled the latest event.
	 */
	float xLast=0,yLast=0;
	ArrayList<ViewObject> currenTouchView = new ArrayList<ViewObject>();
	ArrayList<ViewObject> moveTouchViews = new ArrayList<ViewObject>();
	float startX = 0, startY = 0;
	boolean isCustomTouchHanlde = false,isEnableTwoFinger=false;
	private DragTargetManager dragTargetManager = new DragTargetManager();

	@Override
	public void onPanBegin(int x, int y, Origination origination) {
	}

	@Override
	public void onPanUpdate(int x, int y, Origination origination) {
	}

	@Override
	public void onPanEnd(int x, int y, Origination origination) {
	}

	
	@Override
	public void onZoomBegin(float scale, Origination origination) {
		// Zoom gestures are forwarded only to the scaling layer; the pan callbacks above do
		// nothing.
		mScalingLayout.onZoomBegin(scale,origination);
	}

	@Override
	public void onZoomUpdate(float scale, Origination origination) {
		mScalingLayout.onZoomUpdate(scale,origination);
	}

	@Override
	public void onZoomEnd(float scale, Origination origination) {
		
		mScalingLayout.onZoomEnd(scale,origination);
	}
	
	

	//Check if any of the markers or scaling layout objects were clicked
	@Override
	public boolean onSingleTapConfirmed(final MotionEvent event)
	{
		// Adds the scroll offset to turn view-relative touch points into content coordinates;
		// markers get the first chance at the hit, then the scaling layer, then the base class.
		final int x = (int)(getScrollX() + event.getX());
		final int y = (int)(getScrollY() + event.getY());
		
		if (mMarkerLayout.processHit(x, y))
		{
			return true;
		}
		if (mScalingLayout.processSingleHit(new float[] { x }, new float[] { y },event))
		{
			return true;
		}
		return super.onSingleTapConfirmed(event);
	}

	@Override
	public boolean onDoubleTap(final MotionEvent event)
	{
		final int x = (int)(getScrollX() + event.getX());
		final int y = (int)(getScrollY() + event.getY());
		if(mScalingLayout.processDoubleHit(new float[] { x }, new float[] { y },event)){
			return true;
		}
		return super.onDoubleTap(event);
	}
 
	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		ScalingLayout mTempLayout;
		int pointerNumber;
		pointerNumber = ev.getPointerCount();

		// Per-pointer positions in view coordinates (x, y) and in content coordinates (with
		// scroll), the latter used for hit-testing objects.
		float [] x = new float[pointerNumber];
		float [] y = new float [pointerNumber];
		float [] xWithScroll = new float[pointerNumber];
		float [] yWithScroll = new float [pointerNumber];
		for (int i = 0; i < pointerNumber; i++) {
			x[i] = ev.getX(i);
			y[i] = ev.getY(i);
		}
		for (int i = 0; i < xWithScroll.length; i++){
			xWithScroll[i] = getScrollX() + x[i];
			yWithScroll[i] = getScrollY() + y[i];
		}
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// The active layer is chosen on every event, so toggling note drawing mid-gesture switches
		// layers at once.
		if (IsEnableDrawNotes()) {
			mTempLayout = mNotesLayout;
		}else {
		mTempLayout = mScalingLayout;			
		}	if(action == MotionEvent.ACTION_DOWN) {
		// Decided only on DOWN from the first pointer and kept until UP or CANCEL, so a gesture
		// that starts on an object that handles two fingers keeps its second finger from
		// triggering base pinch zoom.
		isEnableTwoFinger =  mScalingLayout.hasHandleTwoFingerFromView(xWithScroll[0], yWithScroll[0]);
		}
		if (!isEnableTwoFinger && pointerNumber == 2 ) {
			return super.onTouchEvent(ev);
		} else {
			// While the base is flinging, objects get no touches and the tracking lists are
			// emptied.
			if (!isFlinging()) {
				float xDiff = xWithScroll[0] - xLast;
				float yDiff = yWithScroll[0] - yLast;
				if (action == MotionEvent.ACTION_DOWN) {
					isCustomTouchHanlde = false;
					currenTouchView.clear();
					moveTouchViews.clear();
					xLast = xWithScroll[0];
					yLast= yWithScroll[0];
					startX = (int) x[0];
				startY = (int) y[0];
					// xLast was just set to the current point, so the deltas passed on DOWN are
					// zero. The callback converts the point to the object's local space, for
					// example content x 300, object x 100 at scale 2 gives 100, divided again by a
					// view scaleX of 0.5 when not on layout gives 200. Returning true consumes
					// DOWN so the base never starts a pan.
					if (mTempLayout.checkObjsTouch(false, (int) (xWithScroll[0] - xLast), (int) (yWithScroll[0] - yLast), xWithScroll, yWithScroll, mTempLayout.getTouchViews(), ev, new ScalingLayout.onGetTouchObj() {
						@Override
						public void onGetObj(ViewObject vo) {
							ViewTouch tempViewTouch = vo.getTouch();
							if (tempViewTouch != null) {
								float touchX = xWithScroll[0] - vo.getX() * getScale();
								float touchY = yWithScroll[0] - vo.getY() * getScale();
								if (!vo.isOnLayout()) {
									touchX =touchX/vo.getView().getScaleX();
									touchY =touchY/vo.getView().getScaleY();
								}
								ev.setLocation(touchX, touchY);
								tempViewTouch.onTouch(vo, ev);
								currenTouchView.add(vo);
								isCustomTouchHanlde = true;
							}

						}
					})) {
						return true;
					}
				} else {
					// Later events go only to objects that accepted DOWN, with the movement since
					// the previous event as deltas.
					if (currenTouchView.size() > 0) {
						moveTouchViews.clear();
						if (mTempLayout.ObjsTouch(true, (int) xDiff, (int) yDiff, xWithScroll, yWithScroll, currenTouchView, new ScalingLayout.onGetTouchObj() {
							@Override
							public void onGetObj(ViewObject vo) {
								ViewTouch tempViewTouch = vo.getTouch();
								if (tempViewTouch != null) {
									float touchX = xWithScroll[0] - vo.getX() * getScale();
									float touchY = yWithScroll[0] - vo.getY() * getScale();
									if (!vo.isOnLayout()) {
										touchX =touchX/vo.getView().getScaleX();
										touchY =touchY/vo.getView().getScaleY();
									}
									ev.setLocation(touchX, touchY);
									tempViewTouch.onTouch(vo, ev);
									moveTouchViews.add(vo);
								}
							}
						})) {
							// UP and CANCEL are not returned early so the cleanup and tap
							// detection below still run.
							if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
							} else {
								return true;
							}
						}
						// Objects that did not handle this event stay tracked unless they ask to
						// be dropped; the list is replaced by a copy so clearing moveTouchViews
						// later does not empty it.
						for (ViewObject vo : currenTouchView) {
							if (!moveTouchViews.contains(vo) && !vo.shouldDeleteIfNotTouch()) {
								moveTouchViews.add(vo);
							}
						}
						currenTouchView = new ArrayList<ViewObject>(moveTouchViews);
					}
				}
				// Stored truncated to whole pixels, so the next delta is measured from the integer
				// position.
				xLast = (int) xWithScroll[0];
				yLast = (int) yWithScroll[0];
			} else {
				currenTouchView.clear();
				moveTouchViews.clear();
			}
			// The callbacks moved the event into object-local coordinates; the original view
			// position is restored before the base class and the tap check see it.
			ev.setLocation(x[0], y[0]);
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				isEnableTwoFinger = false;
				currenTouchView.clear();
				moveTouchViews.clear();
				// A short tap on a custom-handled view is dispatched as a single or double tap after DELAY
				if (Math.abs(startX - x[0])<15&&Math.abs(startY - y[0])<15) {
					if(isCustomTouchHanlde) {
						// Each qualifying tap cancels any pending message and queues a new one;
						// the event is copied with MotionEvent.obtain because the framework may
						// recycle the original before the delayed message runs.
						mMessage = mMessage == null ? new Message() : mHandler.obtainMessage();
						int eventType = mTookFirstEvent ? DOUBLE_TAP : TAP;
						mTookFirstEvent = true;
						mHandler.removeCallbacksAndMessages(null);
						mMessage.what = eventType;
						mMessage.obj = MotionEvent.obtain(ev);
						mHandler.sendMessageDelayed(mMessage, DELAY);
					}
				}
			}
		}
		// Events that were not consumed above, including object touches that did not return true,
		// still reach the base so panning and zooming continue.
		return super.onTouchEvent(ev);
	}

}
