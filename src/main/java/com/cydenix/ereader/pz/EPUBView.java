/*
 * Draws the current reading view's pages from a BitmapManager cache and turns touch, key and
 * trackball input into page turns and view callbacks. Page turns go through an AnimationProvider,
 * which is chosen from the view's animation type and shares the same BitmapManager, so onDraw
 * either steps the animation or copies the cached current page. Each page-turn entry point first
 * checks whether the next page is a purchase page that has not been bought, and if so opens the
 * purchase flow instead of turning. Touch handling keeps shared state across events (pending
 * short- and long-click runnables, press coordinates, preTouch, hitElement), so DOWN, MOVE and UP
 * must arrive in order for taps, double taps and long presses to be told apart. An inner
 * footnoteView holds the position, size and bitmap of a footnote popup, which is repainted and
 * drawn over the page on every frame while it is visible.
 */
package com.cydenix.ereader.pz;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cydenix.ereader.EPUBReader;
import com.cydenix.ereader.libs.SharedPref;
import com.cydenix.ereader.pf.FBView;

public class EPUBView extends View implements ZLViewWidget, View.OnLongClickListener {
	/**
	 * Static, so it is shared by every instance; it names the page onDrawStatic is told it is
	 * drawing, and is set to the target page only for the frame that ends a forward turn before
	 * going back to current.
	 */
	private static ZLView.PageIndex lastPageIndex = ZLView.PageIndex.current;
	private final Paint myPaint = new Paint();
	private final BitmapManager myBitmapManager = new BitmapManager(this);
	private EPUBReader mContext;
	private Bitmap myFooterBitmap;
	public Bitmap myHeaderBitmap;
	private AnimationProvider myAnimationProvider;
	private ZLView.Animation myAnimationType;
	private boolean isRedrawHightlight;
	private int deviceHeight = 0;
	private int deviceWidth = 0;
	boolean isPurchasePage = false;
	/**
	 * Used to post onScrollingFinished so that it runs after the current onDraw has returned, not
	 * inside it.
	 */
	Handler handler = new Handler();

	public EPUBView(Context context) {
		super(context);
		init(context);
	}

	public EPUBView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EPUBView(EPUBReader context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * At construction the view has not been laid out yet, so getHeight() is normally 0 here;
	 * onSizeChanged later stores the real height that getMainAreaHeight returns.
	 */
	public void init(Context mContext) {
		this.mContext = ((EPUBReader) mContext);
		this.deviceHeight = getHeight();
		setFocusableInTouchMode(true);
		setDrawingCacheEnabled(false);
		setOnLongClickListener(this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		hitElement = null;
		getAnimationProvider().terminate();
		this.deviceHeight = h;

		if ((w <= 1) || (h <= 1)) {
			return;
		}
		FBView view = (FBView) ZLApplication.Instance().getCurrentView();
		if (EPUBReader.isbookinited) {
			view.myReader.resetPageCountSize(w, h);
			mContext.ConfigurationChanged();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (getAnimationProvider().inProgress()) {
			onDrawInScrolling(canvas);
			onDrawFootnote(canvas);
		} else {
			onDrawStatic(canvas, lastPageIndex);
			onDrawFootnote(canvas);
			ZLApplication.Instance().onRepaintFinished();
		}
	}

	/**
	 * Lazily builds the provider and rebuilds it whenever the current view reports a different
	 * animation type, so a settings change takes effect on the next draw; every provider is given
	 * the shared BitmapManager so it animates the same cached page bitmaps.
	 */
	private AnimationProvider getAnimationProvider() {
		ZLView.Animation type = ZLApplication.Instance().getCurrentView().getAnimationType();
		if ((myAnimationProvider == null) || (myAnimationType != type)) {
			this.myAnimationType = type;
			switch (type) {
			case none:
				myAnimationProvider = new NoneAnimationProvider(myBitmapManager);
				break;
			case fadein:
				myAnimationProvider = new FadeInAnimationProvider(myBitmapManager);
				break;
			case overlay:
				myAnimationProvider = new OverlayAnimationProvider(myBitmapManager);
				break;
			case shift:
				myAnimationProvider = new ShiftAnimationProvider(myBitmapManager);
				break;
			case curl:
				myAnimationProvider = new CurlAnimationProvider(myBitmapManager);
				break;

			}
		}
		return myAnimationProvider;
	}

	/**
	 * Steps the animation once per frame; while it is still running in an automatic mode it
	 * schedules another frame, and when it ends it finishes the turn and draws the resulting page
	 * statically.
	 */
	private void onDrawInScrolling(Canvas canvas) {
		final ZLView view = ZLApplication.Instance().getCurrentView();
		final AnimationProvider animator = getAnimationProvider();
		// The mode is read before doStep because the step that ends the animation also changes its
		// mode, and the switch below needs to know which kind of scrolling just ended.
		final AnimationProvider.Mode oldMode = animator.getMode();
		animator.doStep();
		if (animator.inProgress()) {
			animator.draw(canvas);
			if (animator.getMode().Auto) {
				postInvalidate();
			}
		} else {
			final ZLView.PageIndex index = animator.getPageToScrollTo();
			boolean nextPage = true;
			switch (oldMode) {
			case AnimatedScrollingForward:
				// lastPageIndex holds the target page for the static draw below; the bitmaps are
				// shifted so the page just scrolled to becomes the cached current page, with
				// shift(true) only for next and shift(false) for any other target.
				lastPageIndex = index;
				handler.post(new Runnable() {
					@Override
					public void run() {
						view.onScrollingFinished(index);
					}
				});
				ZLApplication.Instance().onRepaintFinished();
				if (index == ZLView.PageIndex.next) {
					nextPage = true;
				} else {
					nextPage = false;
				}
				myBitmapManager.shift(nextPage);
				break;
			case AnimatedScrollingBackward:
				// A backward animation means the drag was released without completing the turn, so
				// the view is told it stays on the current page and no bitmap shift happens.
				view.onScrollingFinished(ZLView.PageIndex.current);
				if (index != lastPageIndex) {
					lastPageIndex = ZLView.PageIndex.current;
				}
				break;
			}
			onDrawStatic(canvas, lastPageIndex);
			// Back to current so that later static draws treat the shown page as current again.
			lastPageIndex = ZLView.PageIndex.current;
		}
	}

	public void reset() {
		myBitmapManager.reset();
	}

	/**
	 * Recycles the cached page, header, footer and footnote bitmaps; each one is checked with
	 * isRecycled first because recycling can be reached more than once.
	 */
	public void clearBitmap() {
		if (myBitmapManager != null) {
			this.myBitmapManager.clearBitmap();
		}

		if ((this.myHeaderBitmap != null) && (!this.myHeaderBitmap.isRecycled()))
			this.myHeaderBitmap.recycle();
		
		if ((this.myFooterBitmap != null) && (!this.myFooterBitmap.isRecycled()))
			this.myFooterBitmap.recycle();

		if (this.fnview != null) {
			this.fnview.clearFootnoteBitmap();
		}
		
	}

	public void repaint(int left, int top, int right, int bottom) {
		postInvalidate(left, top, right, bottom);
	}

	public void repaint() {
		postInvalidate();
	}

	/**
	 * Asks the bitmap manager to redraw the highlight and raises the flag that isRedrawHightlight
	 * reports until setRedrawHightlight clears it.
	 */
	public void redrawHightlight() {
		myBitmapManager.redrawHightlight();
		isRedrawHightlight = true;
	}

	public void setRedrawHightlight(boolean redraw) {
		isRedrawHightlight = redraw;
	}

	/**
	 * The animator is set up with the view width and main area height before the drag begins, so a
	 * provider that was just rebuilt knows the page size.
	 */
	public void startManualScrolling(int x, int y, ZLView.Direction direction) {
		final AnimationProvider animator = getAnimationProvider();
		animator.setup(direction, getWidth(), getMainAreaHeight());
		animator.startManualScrolling(x, y);
	}

	/**
	 * Moves an ongoing drag only when the view can scroll toward the page the drag points at; a
	 * drag toward an unbought next purchase page is ignored silently, with no purchase prompt,
	 * while the animated entry points below do open the purchase flow.
	 */
	public void scrollManuallyTo(int x, int y) {
		ZLView view = ZLApplication.Instance().getCurrentView();
		FBView test = (FBView) ZLApplication.Instance().getCurrentView();

		AnimationProvider animator = getAnimationProvider();
		ZLView.PageIndex pageToScrollTo = animator.getPageToScrollTo(x, y);
		if (view.canScroll(pageToScrollTo)) {
			if (test.getPage(ZLView.PageIndex.next).isPurchasePage) {
				if (!EPUBReader.isPurchase) {
					if (pageToScrollTo.toString().equals(
							ZLView.PageIndex.next.toString())) {
						return;
					}
				}
			}
			animator.scrollTo(x, y);
			postInvalidate();
		}
	}

	/**
	 * Starts an animated turn from a touch point; a turn to an unbought next purchase page opens
	 * the purchase flow instead, and a request for the current page only shows the last-page
	 * message when that page is the special end page.
	 */
	public void startAnimatedScrolling(ZLView.PageIndex pageIndex, int x, int y,
			ZLView.Direction direction, int speed) {
		FBView test = (FBView) ZLApplication.Instance().getCurrentView();
		if (test.getPage(ZLView.PageIndex.next).isPurchasePage) {
			if (!EPUBReader.isPurchase) {
				if (pageIndex.toString().equals(
						ZLView.PageIndex.next.toString())) {
					Purchase();
					return;
				}
			}
		}
		
		if(pageIndex == ZLView.PageIndex.current){
			if (test.getPage(ZLView.PageIndex.current).isSpecialEnd)
				test.myReader.message_lastpage();
			return;
		}
		
		final AnimationProvider animator = getAnimationProvider();
		animator.setup(direction, getWidth(), getMainAreaHeight());
		animator.startAnimatedScrolling(pageIndex, x, y, speed);
		if (animator.getMode().Auto) {
			postInvalidate();
		}
	}

	/**
	 * Used for key-driven turns such as the volume keys; all overlay views are hidden first, and
	 * the turn is animated only when the target is not current and the view can scroll there.
	 */
	public void startAnimatedScrolling(ZLView.PageIndex pageIndex,
			ZLView.Direction direction, int speed) {
		FBView test = (FBView) ZLApplication.Instance().getCurrentView();
		test.hideAllView();

		if ((pageIndex != ZLView.PageIndex.current)
				&& (test.canScroll(pageIndex))) {
			if (test.getPage(ZLView.PageIndex.next).isPurchasePage) {
				if (!EPUBReader.isPurchase) {
					if (pageIndex.toString().equals(
							ZLView.PageIndex.next.toString())) {
						Purchase();
						return;
					}
				}
			}
			final AnimationProvider animator = getAnimationProvider();
			animator.setup(direction, getWidth(), getMainAreaHeight());
			animator.startAnimatedScrolling(pageIndex, null, null, speed);
			if (animator.getMode().Auto) {
				postInvalidate();
			}
		} else {
			// Reached when no turn happens; the last-page message appears only when the reader
			// asked for next while the current page is the special end page.
			if ((test.getPage(ZLView.PageIndex.current).isSpecialEnd)
					&& (pageIndex.toString().equals(ZLView.PageIndex.next.toString())))
				test.myReader.message_lastpage();
		}
	}

	/**
	 * Finishes a manual drag: the animation completes only when the view can scroll to the target
	 * and the target is not an unbought next purchase page; otherwise the purchase or last-page
	 * message is shown and the drag is terminated, so the page snaps back.
	 */
	public void startAnimatedScrolling(int x, int y, int speed) {
		FBView test = (FBView) ZLApplication.Instance().getCurrentView();
		AnimationProvider animator = getAnimationProvider();
		ZLView.PageIndex pageToScrollTo = animator.getPageToScrollTo(x, y);
		if (test.canScroll(pageToScrollTo)
				&& (!test.getPage(ZLView.PageIndex.next).isPurchasePage
						|| EPUBReader.isPurchase
						|| !pageToScrollTo.toString().equals(ZLView.PageIndex.next.toString()))) {
			animator.startAnimatedScrolling(x, y, speed);
			postInvalidate();
			return;
		}
		if (test.getPage(ZLView.PageIndex.next).isPurchasePage && !EPUBReader.isPurchase) {
			this.Purchase();
		} else if (test.getPage(ZLView.PageIndex.current).isSpecialEnd) {
			test.myReader.message_lastpage();
		}
		animator.terminate();
	}

	public footnoteView getFootnote() {
		if (fnview != null) {
			return fnview;
		} else {
			return null;
		}
	}

	/**
	 * The footnote is repainted into a new bitmap on every frame before it is drawn at its stored
	 * position, so it always shows the current view's footnote content.
	 */
	private void onDrawFootnote(Canvas canvas) {
		if ((fnview != null) && (fnview.isVisable())) {
			drawFootnote(); 
			canvas.drawBitmap(fnview.getFootnoteBitmap(), fnview.getX(),
					fnview.getY(), this.myPaint);
		}
	}

	/**
	 * Only marks the popup visible, creating it on first use; nothing is drawn until the next
	 * onDraw.
	 */
	public void showFootnote() {
		if (fnview == null)
			fnview = new footnoteView();
		if (!fnview.isVisable()) {
			Log.e("debug_hong", "showFootnote:");
			fnview.isVisable(true);
		}
	}

	/**
	 * The bitmap cache is reset before the repaint so the pages are drawn again without the popup.
	 */
	public void hideFootnote() {
		if ((fnview != null) && (fnview.isVisable())) {
			Log.e("debug_hong", "hideFootnote:");
			fnview.isVisable(false);
			reset();
			repaint();
		}
	}

	public void drawFootnote() {
		if ((fnview != null) && (fnview.isVisable())) {

			if (fnview == null)
				fnview = new footnoteView();

			final ZLView view = ZLApplication.Instance().getCurrentView();
			if (view == null)
				return;

			// The paint context uses the popup's full width and height; after resetContentSize and
			// setcontentHeight these equal the bitmap size, because width is contentWidth plus the
			// 40 pixels of padding and height is contentHeight plus 40.
			final ZLAndroidPaintContext context = new ZLAndroidPaintContext(
					getContext(), new Canvas(fnview.getFootnoteBitmapNew()),
					fnview.getWidth(), fnview.getHeight(), 0);
			view.paint(context, ZLView.PageIndex.footnote, false);
		}
	}

	/**
	 * Fills one page bitmap for the given index; the header and footer are drawn on top only when
	 * the view's paint reports success, and the scrollbar width is passed only while a scrollbar
	 * is shown.
	 */
	void drawOnBitmap(Bitmap bitmap, ZLView.PageIndex pageIndex) {
		ZLView view = ZLApplication.Instance().getCurrentView();

		if (view == null) {
			return;
		}

		ZLAndroidPaintContext mtries = new ZLAndroidPaintContext(getContext(),
				new Canvas(bitmap), getWidth(), getMainAreaHeight(), view.isScrollbarShown()?getVerticalScrollbarWidth():0);

		if (view.paint(mtries, pageIndex, false)) {
			drawHeader(new Canvas(bitmap), pageIndex);
			drawFooter(new Canvas(bitmap), pageIndex);
		}
	}

	/**
	 * Redraws only the footer onto the cached bitmap of the given page, leaving the page body as
	 * it is.
	 */
	public void updateFooter(ZLView.PageIndex pageIndex){
		ZLApplication.Instance().getCurrentView();
		drawFooter(new Canvas(myBitmapManager.getBitmap(pageIndex)), pageIndex);	
	}

	/**
	 * Asking the bitmap manager for the page is enough to get that page bitmap prepared ahead of
	 * its use.
	 */
	public void preDraw(ZLView.PageIndex pageIndex) {
		myBitmapManager.getBitmap(pageIndex);
	}
	
	/**
	 * Paints the header into its own ARGB_4444 bitmap of view width by header height and copies it
	 * onto the page 5 pixels below the top; when the view has no header area nothing is drawn.
	 */
	private void drawHeader(Canvas canvas, ZLView.PageIndex pageIndex) {

		ZLView view = ZLApplication.Instance().getCurrentView();
		final ZLView.HeaderArea header = view.getHeaderArea();
		myHeaderBitmap = null;
		if (header == null) {
			myHeaderBitmap = null;
			return;
		}

			Paint paint;
			if (myHeaderBitmap == null) {
				myHeaderBitmap = Bitmap.createBitmap(getWidth(),
						header.getHeight(), Bitmap.Config.ARGB_4444);
			}
			ZLAndroidPaintContext context = new ZLAndroidPaintContext(
					getContext(), new Canvas(myHeaderBitmap), getWidth(),
					header.getHeight(), view.isScrollbarShown()?getVerticalScrollbarWidth():0);
			paint = new Paint(0);
			header.paint(context, pageIndex);
			canvas.drawBitmap(myHeaderBitmap, 0.0F, 5F, paint);
	}

	public boolean isRedrawHightlight() {
		return isRedrawHightlight;
	}

	/**
	 * The previous footer bitmap is recycled on every call and a new one is created; the footer
	 * sits 5 pixels above the bottom, so with a height of 1920 and a footer of 60 it is drawn at y
	 * 1855.
	 */
	private void drawFooter(Canvas canvas, ZLView.PageIndex pageIndex) {
		ZLView view = ZLApplication.Instance().getCurrentView();
		final ZLView.FooterArea footer = view.getFooterArea();

		if (myFooterBitmap != null) {
			myFooterBitmap.recycle();
			myFooterBitmap = null;
		}
		if (footer == null) {
			return;
		}

		myFooterBitmap = Bitmap.createBitmap(getWidth(), footer.getHeight(), Bitmap.Config.ARGB_4444);
		final ZLAndroidPaintContext context = new ZLAndroidPaintContext(getContext(),
				new Canvas(myFooterBitmap), getWidth(), footer.getHeight(), view.isScrollbarShown()?getVerticalScrollbarWidth():0);
		footer.paint(context, pageIndex);
		final Paint paint = new Paint(0);
		canvas.drawBitmap(myFooterBitmap, 0, getHeight() - footer.getHeight() - 5, paint);
	}
	
	/**
	 * Image-slider element under the last press; while it is set it receives touch events first
	 * and is redrawn on static draws.
	 */
	ZLTextImageSliderElement hitElement = null;
	/**
	 * Set once the view has consumed a touch event itself; until the next ACTION_UP the gesture
	 * logic below skips DOWN and MOVE, and onLongClick does nothing.
	 */
	boolean preTouch = false;

	/**
	 * The manager is resized to the current width and main area height before the current page is
	 * copied, so a layout change is applied on the next static draw.
	 */
	private void onDrawStatic(Canvas canvas, ZLView.PageIndex pageIndex) {
		myBitmapManager.setSize(getWidth(), getMainAreaHeight());
		canvas.drawBitmap(
				myBitmapManager.getBitmap(ZLView.PageIndex.current), 0.0F, 0.0F,
				this.myPaint);
		if ((hitElement != null) && (pageIndex == ZLView.PageIndex.current)) {
			hitElement
					.drawImage(new Canvas(
							myBitmapManager
									.getBitmap(ZLView.PageIndex.current)));

			// The slider element is kept while it animates or a finger is down; otherwise it is
			// dropped after this draw.
			if (hitElement.isAnimation() || isTouch) {

			} else
				hitElement = null;
		}
	}

	/**
	 * Pressing the trackball acts like the D-pad centre key; rotation is scaled by 10 before it is
	 * handed to the view.
	 */
	public boolean onTrackballEvent(MotionEvent event) {
		final ZLView view = ZLApplication.Instance().getCurrentView();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
		} else {
			view.onTrackballRotated((int) (10 * event.getX()),
					(int) (10 * event.getY()));
		}
		return true;
	}

	/**
	 * Runs only after the double-tap timeout has passed with no second press, which turns a
	 * pending press into a single tap at the stored coordinates.
	 */
	private class ShortClickRunnable implements Runnable {
		public void run() {
			final ZLView view = ZLApplication.Instance().getCurrentView();
			view.onFingerSingleTap(myPressedX, myPressedY);
			myPendingPress = false;
			myPendingShortClickRunnable = null;
		}
	}

	/**
	 * Posted on each new press; if it fires before it is removed, performLongClick calls the
	 * registered OnLongClickListener (onLongClick) and a handled result marks the gesture as a
	 * long press.
	 */
	private class LongClickRunnable implements Runnable {
		public void run() {
			
			// long press is disabled in this edition
			if(EPUBReader.EReaderVer.equals("JinYong"))
				return;					
			
			if (performLongClick()) {
				myLongClickPerformed = true;
			}
		}
	}

	private volatile LongClickRunnable myPendingLongClickRunnable;
	private volatile boolean myPendingDoubleTap;
	private volatile boolean myLongClickPerformed;
	private volatile boolean myPendingPress;

	private volatile ShortClickRunnable myPendingShortClickRunnable;
	private float x1 = 0.0F;
	private float x2 = 0.0F;
	private float y1 = 0.0F;
	private float y2 = 0.0F;
	private float xMove = 0.0F;
	private float yMove = 0.0F;
	private long myTrackingStartTime;
	private int myPressedX;
	private int myPressedY;
	public boolean isTouch = false;

	/**
	 * The delay is twice the platform long-press timeout, so with a 500 ms timeout a finger must
	 * rest about 1 second; the runnable instance is reused across presses.
	 */
	private void postLongClickRunnable() {
		myLongClickPerformed = false;
		myPendingPress = false;

		if (myPendingLongClickRunnable == null) {
			myPendingLongClickRunnable = new LongClickRunnable();
		}

		postDelayed(myPendingLongClickRunnable,
				2 * ViewConfiguration.getLongPressTimeout());
	}

	public boolean isLongPress() {
		return myLongClickPerformed;
	}

	/**
	 * Draws the slider element into the cached current page once more without clearing hitElement.
	 */
	public void releaseImageSlider() {
		if (hitElement != null)
			hitElement.drawImage(new Canvas(myBitmapManager
					.getBitmap(ZLView.PageIndex.current)));
	}

	/**
	 * Moves the slider to the new vertical position and flags that its first frame must be
	 * prepared again before it repaints.
	 */
	public void changeImageSliderPosition(int position_y) {
		if (hitElement != null) {
			hitElement.updateIndex(position_y);
			hitElement.perpareFirstFrame = true;
			hitElement.repaint();
		}
	}

	/**
	 * A slider element under the finger gets the event first and can consume it; otherwise the
	 * current view gets a chance, and only then is the event run through tap, double-tap,
	 * long-press and drag detection. Any exception is logged and clears isTouch, and every event
	 * is reported as handled.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			if (hitElement != null) {
				if (hitElement.onTouchEvent(
						ev,
						ViewConfiguration.get(getContext())
								.getScaledTouchSlop(), this)) {
					return true;
				}
			}

			final int x = (int) ev.getX();
			final int y = (int) ev.getY();
			final FBView view = (FBView) ZLApplication.Instance()
					.getCurrentView();

			// The first event the view consumes cancels any pending short or long click, so a
			// gesture the view took over cannot also fire as a tap.
			if (view.onTouchEvent(ev) && (!preTouch)) {
				preTouch = true;

				if (myPendingShortClickRunnable != null) {
					removeCallbacks(myPendingShortClickRunnable);
					myPendingShortClickRunnable = null;
					myPendingDoubleTap = false;
				}

				if (myPendingLongClickRunnable != null) {
					removeCallbacks(myPendingLongClickRunnable);
					myPendingLongClickRunnable = null;
				}
				return true;
			}

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				isTouch = true;
				if (preTouch)
					break;

				x1 = ev.getX();
				y1 = ev.getY();

				// A DOWN that arrives while a short click is still waiting is the second tap of a
				// double tap, so the pending single tap is cancelled; otherwise this is a new
				// press and the long-press timer starts.
				if (myPendingShortClickRunnable != null) {
					removeCallbacks(myPendingShortClickRunnable);
					myPendingShortClickRunnable = null;
					myPendingDoubleTap = true;
				} else {
					postLongClickRunnable();
					myPendingPress = true;
				}
				myPressedX = x;
				myPressedY = y;

				hitElement = view.onPress(x, y);
				if (hitElement != null) {
					hitElement.onTouchEvent(
							ev,
							ViewConfiguration.get(getContext())
									.getScaledTouchSlop(), this);
				}
				isTouch = true;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (preTouch)
					break;
				final int Slop = ViewConfiguration.get(getContext())
						.getScaledTouchSlop();
				// A move counts as minor while both axes stay within twice the touch slop, for
				// example 16 pixels each way with a slop of 8.
				boolean isAMinorMove = Math.abs(myPressedX - x) <= 2 * Slop
						&& Math.abs(myPressedY - y) <= 2 * Slop;
				if (!isAMinorMove) {
					myPendingDoubleTap = false;
				}
				if (myLongClickPerformed) {
					if (!isAMinorMove) {
						view.onFingerMoveAfterLongPress(x, y);
					}
				} else {
					if (myPendingPress && !isAMinorMove) {
						// A brightness drag needs a vertical move beyond twice the slop, more
						// vertical than horizontal, and under 30 pixels sideways; for example dy
						// 50 with dx 10 qualifies.
						if (Math.abs(myPressedY - y) > 2 * Slop
								&& Math.abs(myPressedY - y) > Math
										.abs(myPressedX - x)
								&& Math.abs(myPressedX - x) < 30) {
							view.enableBrightnessAdjustmentInProgress(y, x);
						}
						if (myPendingShortClickRunnable != null) {
							removeCallbacks(myPendingShortClickRunnable);
							myPendingShortClickRunnable = null;
						}
						if (myPendingLongClickRunnable != null) {
							removeCallbacks(myPendingLongClickRunnable);
						}
						// The first real move turns the press into a drag: pending clicks are
						// cancelled and the view gets onFingerPress once, after which later moves
						// go to onFingerMove.
						view.onFingerPress(x, y);
						myPendingPress = false;
					}
					if (!myPendingPress && !isAMinorMove) {
						view.onFingerMove(x, y);
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP: {

				if (!preTouch) {
					x2 = ev.getX();
					y2 = ev.getY();

					// A double tap takes priority, then the end of a long press; a release that
					// the view does not handle after a long press or single tap closes an open
					// footnote.
					if (myPendingDoubleTap) {
						view.onFingerDoubleTap(x, y);
					} else if (myLongClickPerformed) {
						myLongClickPerformed = false;
						if (!view.onFingerReleaseAfterLongPress(x, y)) {
							if (fnview != null) {
								hideFootnote();
							}
						}
					} else {
						if (myPendingLongClickRunnable != null) {
							removeCallbacks(myPendingLongClickRunnable);
							myPendingLongClickRunnable = null;
						}
						if (myPendingPress) {
							// With double tap supported the single tap is only posted after the
							// double-tap timeout, so a second DOWN within it can cancel the tap
							// and be treated as a double tap.
							if (view.isDoubleTapSupported()) {
								if (myPendingShortClickRunnable == null) {
									myPendingShortClickRunnable = new ShortClickRunnable();
								}
								postDelayed(myPendingShortClickRunnable,
										ViewConfiguration.getDoubleTapTimeout());
							} else {
								if (!view.onFingerSingleTap(x, y)) {
									if (fnview != null) {
										hideFootnote();
									}
								}
							}
						} else {
							view.onFingerRelease(x, y);
						}
					}
					myPendingDoubleTap = false;
					myPendingPress = false;
					x1 = 0;
					x2 = 0;
					y1 = 0;
					y2 = 0;

					// Every finished gesture restarts the keep-screen-on timer from the stored
					// setting, which defaults to "60".
					EPUBReader.startKeepScreenOn(SharedPref.readData(
							"is_screen_lock_text",
							"60"));
				}
				preTouch = false;
				isTouch = false;
				break;
			}
			}
		} catch (Exception e) {
			android.util.Log.d("Touch Error", "Err:: " + e);
			isTouch = false;
		}
		return true;
	}

	/**
	 * Uses the coordinates stored at ACTION_DOWN, since this callback carries no position; while
	 * the view owns the gesture it reports handled and does nothing.
	 */
	public boolean onLongClick(View v) {
		if (preTouch) {
			return true;
		}

		final ZLView view = ZLApplication.Instance().getCurrentView();
		final int x = myPressedX;
		final int y = myPressedY;

		return view.onFingerLongPress(x, y);
	}

	/**
	 * -1 means no key is being timed for a long press.
	 */
	private int myKeyUnderTracking = -1;

	/**
	 * Keys are ignored while a finger is down or a slider is animating. The volume keys turn pages
	 * when the stored setting is 1, which is also its default. A key with a binding for the true
	 * flag, the same flag onKeyUp passes as the long-press result, is only recorded here and run
	 * on release; auto-repeated presses of that key are swallowed, and any other bound key runs at
	 * once.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isTouch)
			return true;
		if ((hitElement != null && hitElement.isAnimation())) {
			return true;
		}

		final ZLApplication application = ZLApplication.Instance();
		final ZLKeyBindings bindings = application.keyBindings();

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		int volumeFlip = sp.getInt("setting_volume_flip", 1);
		
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && volumeFlip == 1) {
			startAnimatedScrolling(ZLView.PageIndex.next, ZLView.Direction.rightToLeft, 4);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && volumeFlip == 1) {
			startAnimatedScrolling(ZLView.PageIndex.previous, ZLView.Direction.rightToLeft, 4);
			return true;
		}
		
		if (bindings.hasBinding(keyCode, true)
				|| bindings.hasBinding(keyCode, false)) {
			if (myKeyUnderTracking != -1) {
				if (myKeyUnderTracking == keyCode) {
					return true;
				}
				myKeyUnderTracking = -1;
			}

			if (bindings.hasBinding(keyCode, true)) {
				myKeyUnderTracking = keyCode;
				myTrackingStartTime = System.currentTimeMillis();
				return true;
			}
			return application.runActionByKey(keyCode, false);
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (myKeyUnderTracking != -1) {
			if (myKeyUnderTracking == keyCode) {
				final boolean longPress = System.currentTimeMillis() > myTrackingStartTime
						+ ViewConfiguration.getLongPressTimeout();
				ZLApplication.Instance().runActionByKey(keyCode, longPress);
			}
			myKeyUnderTracking = -1;
			return true;
		}
		final ZLKeyBindings bindings = ZLApplication.Instance().keyBindings();
		return bindings.hasBinding(keyCode, false)
				|| bindings.hasBinding(keyCode, true);
	}

	@Override
	protected int computeVerticalScrollExtent() {
		final ZLView view = ZLApplication.Instance().getCurrentView();
		if (!view.isScrollbarShown()) {
			return 0;
		}
		final AnimationProvider animator = getAnimationProvider();
		if (animator.inProgress()) {
			final int from = view
					.getScrollbarThumbLength(ZLView.PageIndex.current);
			final int to = view.getScrollbarThumbLength(animator
					.getPageToScrollTo());
			final int percent = animator.getScrolledPercent();
			return (from * (100 - percent) + to * percent) / 100;
		} else {
			return view.getScrollbarThumbLength(ZLView.PageIndex.current);
		}
	}

	@Override
	protected int computeVerticalScrollOffset() {
		final ZLView view = ZLApplication.Instance().getCurrentView();
		if (!view.isScrollbarShown()) {
			return 0;
		}
		final AnimationProvider animator = getAnimationProvider();
		if (animator.inProgress()) {
			final int from = view
					.getScrollbarThumbPosition(ZLView.PageIndex.current);
			final int to = view.getScrollbarThumbPosition(animator
					.getPageToScrollTo());
			final int percent = animator.getScrolledPercent();
			return (from * (100 - percent) + to * percent) / 100;
		} else {
			return view.getScrollbarThumbPosition(ZLView.PageIndex.current);
		}
	}

	@Override
	protected int computeVerticalScrollRange() {
		final ZLView view = ZLApplication.Instance().getCurrentView();
		if (!view.isScrollbarShown()) {
			return 0;
		}

		return view.getScrollbarFullSize();
	}

	/**
	 * Holds the footnote popup's screen position, its outer size and the inner content size, which
	 * is the outer size less 40 pixels of padding; the bitmap is sized from the content size plus
	 * that padding.
	 */
	public class footnoteView {
		private int myX;
		private int myY;
		private int width = deviceWidth;
		private int height = deviceHeight;
		private int contentWidth = deviceWidth;
		private int contentHeight = deviceHeight;
		private int DEVICE_WIDTH;
		private int DEVICE_HEIGHT;
		private boolean isVisable = false;
		private Bitmap myFootnoteBitmap;
		private int padding = 10;
		private int ParagraphIndex;

		/**
		 * 1 or 2 in landscape for a popup on the left or right half of the screen; only 2 changes
		 * how setX places the popup.
		 */
		private int viewType = 0;
		private int touchX = 0;
		private int touchY = 0;

		public void resetContentSize(int touchX, int touchY, int paragraphIndex) {
			this.touchX = touchX;
			this.touchY = touchY;
			this.myY = touchY;
			this.ParagraphIndex = paragraphIndex;
			resetContentSize();
		}

		/**
		 * In portrait the popup is 80 percent of the screen width and centred: at 1080 wide, width
		 * 864, x 108, content width 824. In landscape it fills 80 percent of the half that was
		 * touched: at 1920 wide, width 768 and x 96 on the left, or 1056 on the right.
		 */
		public void resetContentSize() {
			DisplayMetrics dm = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			DEVICE_WIDTH = dm.widthPixels;
			DEVICE_HEIGHT = dm.heightPixels;
			if (DEVICE_WIDTH <= DEVICE_HEIGHT) {
				width = (int) (DEVICE_WIDTH * 0.8);
				contentWidth = width;
				myX = DEVICE_WIDTH / 2 - width / 2;

			} else {

				width = (int) ((DEVICE_WIDTH / 2) * 0.8);
				contentWidth = width;
				if (touchX > (DEVICE_WIDTH / 2)) {
					viewType = 2;
					myX = (DEVICE_WIDTH / 4 - width / 2) + (DEVICE_WIDTH / 2);
				} else {
					viewType = 1;

					myX = DEVICE_WIDTH / 4 - width / 2;
				}

			}

			height = DEVICE_HEIGHT;
			contentHeight = DEVICE_HEIGHT;

			contentWidth -= padding * 4;

			final ZLView view = ZLApplication.Instance().getCurrentView();
			if (view == null)
				return;

			// The content height comes from the view, and setcontentHeight adds the padding, so
			// 300 gives an outer height of 340.
			int tempH = view.calfootnoteHeight();
			setcontentHeight(tempH);	

			// A touch in the lower half puts the popup above the touch point: with myY 1500 and
			// height 340 it moves up by 380 to 1120.
			if(myY > EPUBReader.DEVICE_Height / 2)
				myY -= (height + padding * 4);
		}

		public boolean isVisable() {
			return isVisable;
		}

		public void isVisable(boolean value) {
			isVisable = value;
		}

		public int getParagraphIndex() {
			return this.ParagraphIndex;
		}

		void setParagraphIndex(int value) {
			ParagraphIndex = value;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public int getX() {
			return myX;
		}

		public int getY() {
			return myY;
		}

		/**
		 * For a right-half landscape popup the given x is relative to that half, so half the
		 * device width is added; with 1920 wide, x 96 becomes 1056.
		 */
		public void setX(int x) {
			myX = x;
			if (viewType == 2)
				myX = x + DEVICE_WIDTH / 2;
		}

		public void setY(int y) {
			this.myY = y;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public int getcontentWidth() {
			return contentWidth;
		}

		public int getcontentHeight() {
			return contentHeight;
		}

		public void setcontentHeight(int Height) {
			this.contentHeight = Height;
			height = contentHeight + padding * 4;
		}

		/**
		 * Creates a new RGB_565 bitmap on each call; after an out-of-memory error it asks for
		 * garbage collection and tries once more, and a second failure is thrown to the caller.
		 */
		Bitmap getFootnoteBitmapNew() {
			try {
				myFootnoteBitmap = Bitmap.createBitmap(contentWidth
						+ padding * 4, contentHeight + padding * 4,
						Bitmap.Config.RGB_565);
			}catch(OutOfMemoryError e){
				System.gc();
				System.gc();
				myFootnoteBitmap = Bitmap.createBitmap(contentWidth
						+ padding * 4, contentHeight + padding * 4,
						Bitmap.Config.RGB_565);

			}
			
			
			return myFootnoteBitmap;
		}

		Bitmap getFootnoteBitmap() {
			return myFootnoteBitmap;
		}

		public void clearFootnoteBitmap() {
			if ((this.myFootnoteBitmap != null)
					&& (!(this.myFootnoteBitmap.isRecycled())))
				myFootnoteBitmap.recycle();
		}
	}

	public footnoteView fnview;
	
	public void clearCache() {
	}
	
	/**
	 * Returns the height stored by onSizeChanged (or by init before layout).
	 */
	public int getMainAreaHeight() {
		ZLApplication.Instance().getCurrentView().getFooterArea();
		return deviceHeight;
	}

	/**
	 * The purchase flow runs on the reader activity's static context, not on this view's own
	 * context.
	 */
	private void Purchase() {
		EPUBReader.context.tryPurchaseBook();
	}
	
	
}
