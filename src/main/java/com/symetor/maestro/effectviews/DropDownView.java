/*
 * Builds a sliding pane from a content view and a toggle button image. The content is an image
 * when folderPath ends in .png or .jpg, and an HtmlView otherwise. The pane starts scrolled so the
 * content sits out of view past the button. Tapping the button starts a Scroller that opens or
 * closes the pane in the direction set by type, with computeScroll() driving each frame.
 * onLayout() records the first layout's geometry and rescales it on later layouts, and a gesture
 * that begins on the HtmlView is forwarded to it.
 */
package com.symetor.maestro.effectviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.data.AddAnimation;
import com.symetor.maestro.data.EffectTypeChecking;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * result_type: 0下拉，1上拉，2左拉，3右拉
 */
@SuppressLint("ClickableViewAccessibility")
public class DropDownView extends LinearLayout {
	private Scroller scroller;
	private ImageView imgBtn;
	private ImageView imgView;
	private HtmlView webView;
	/**
	 * The content extent along the slide direction; it is the open/close distance before scaling.
	 */
	private int contentSize;
	private int type = 0;
	private boolean isWebviewTouch = false;

	private int RootViewX, RootViewY, RootViewWidth, RootViewHeight;// 首次保存根窗体初始位置、尺寸
	private int viewX, viewY, viewWidth, viewHeight;// 保存窗体初始位置、尺寸
	private int btnX, btnY, btnWidth, btnHeight;// 保存按钮窗体初始位置、尺寸
	//0--down still, 1--visible
	private boolean isClick;
	EffectTypeChecking effect;
	AddAnimation newAnim;

	/**
	 * sizes[2] and sizes[3] are the content width and height, and sizes[6] and sizes[7] the
	 * button's; sizes[4] is the button's left margin in vertical panes and sizes[5] its top margin
	 * in horizontal ones.
	 */
	public DropDownView(Context context, String folderPath, String fileBtn, int[] sizes, boolean isScroll, int type,
			EffectTypeChecking effect) {
		super(context);

		this.type = type;
		this.effect = effect;
		newAnim = new AddAnimation();

		this.isClick = false;
		this.scroller = new Scroller(getContext());
		if (folderPath.endsWith(".png") || folderPath.endsWith(".jpg")) {
			imgView = new ImageView(context);
			ImageLoader.getInstance().displayImage(BookSetting.getInstance().imageFileStart() + folderPath, imgView,
					BookSetting.getInstance().getImageOpts());
		} else
			webView = new HtmlView(context, folderPath, isScroll, effect.layerAlpha(), 1.0);
		imgBtn = new ImageView(context);
		ImageLoader.getInstance().displayImage(fileBtn, imgBtn, BookSetting.getInstance().getImageOpts());

		// Types 0 and 2 place the button after the content, and types 1 and 3 before it. Scrolling
		// by the content size then hides the content: type 0 with height 300 scrolls to y 300,
		// leaving the content above the visible area.
		if (type == 0 || type == 1) {//for vertical_pane
			this.contentSize = sizes[3];
			this.setOrientation(LinearLayout.VERTICAL);
			this.setGravity(Gravity.LEFT);
			if (folderPath.endsWith(".png") || folderPath.endsWith(".jpg"))
				this.addView(imgView, new LinearLayout.LayoutParams(sizes[2], sizes[3]));
			else
				this.addView(webView, new LinearLayout.LayoutParams(sizes[2], sizes[3]));

			LinearLayout.LayoutParams SubViewParam = new LinearLayout.LayoutParams(sizes[6], sizes[7]);
			SubViewParam.leftMargin = sizes[4];
			if (type == 0)
				this.addView(imgBtn, SubViewParam);
			else
				this.addView(imgBtn, 0, SubViewParam);
			if (type == 0)
				scrollTo(0, sizes[3]);
			else
				scrollTo(0, -sizes[3]);
		} else {//for horizontal_pane
			this.contentSize = sizes[2];
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setGravity(Gravity.TOP);
			if (folderPath.endsWith(".png") || folderPath.endsWith(".jpg"))
				this.addView(imgView, new LinearLayout.LayoutParams(sizes[2], sizes[3]));
			else
				this.addView(webView, new LinearLayout.LayoutParams(sizes[2], sizes[3]));

			LinearLayout.LayoutParams SubViewParam = new LinearLayout.LayoutParams(sizes[6], sizes[7]);
			SubViewParam.topMargin = sizes[5];
			if (type == 2)
				this.addView(imgBtn, SubViewParam);
			else
				this.addView(imgBtn, 0, SubViewParam);
			if (type == 2)
				scrollTo(sizes[2], 0);
			else
				scrollTo(-sizes[2], 0);
		}
	}

	private float mScale = 1;
	boolean isFirst = true;

	@Override
	// 按当前尺寸与首次尺寸的比例重新布局
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View subView = (imgView != null) ? imgView : webView;
		// The first scroll offset is the closed position set in the constructor, so later layouts
		// re-close relative to it.
		if (isFirst) {
			RootViewX = getScrollX();
			RootViewY = getScrollY();
			RootViewWidth = getWidth();
			RootViewHeight = getHeight();

			viewX = subView.getLeft();
			viewY = subView.getTop();
			viewWidth = subView.getWidth();
			viewHeight = subView.getHeight();

			btnX = imgBtn.getLeft();
			btnY = imgBtn.getTop();
			btnWidth = imgBtn.getWidth();
			btnHeight = imgBtn.getHeight();

			isFirst = false;
		}

		// For example, a first layout of 400x600 and a later one of 600x900 give 1500 / 1000 =
		// 1.5, so a button first at top 300 with height 50 is laid out from 450 to 525.
		mScale = (float) (r - l + b - t) / (float) (RootViewWidth + RootViewHeight);// 計算與截屏時的尺寸比例

		float x = btnX * mScale;
		float y = btnY * mScale;
		float x2 = btnX * mScale + btnWidth * mScale;
		float y2 = btnY * mScale + btnHeight * mScale;
		imgBtn.layout((int) x, (int) y, (int) x2, (int) y2);
		x = viewX * mScale;
		// The content's position and size are scaled like the button's.
		y = viewY * mScale;
		x2 = viewX * mScale + viewWidth * mScale;
		y2 = viewY * mScale + viewHeight * mScale;
		subView.layout((int) x, (int) y, (int) x2, (int) y2);

		// A running slide would continue from offsets of the old size; after stopping it, the pane
		// snaps to scaled closed or, when open, to 0,0.
		scroller.abortAnimation();// 中断动画，避免因首次加载发生距离偏移
		if (!isClick)
			scrollTo((int) (RootViewX * mScale), (int) (RootViewY * mScale));
		else
			scrollTo(0, 0);
	}

	/**
	 * Runs during drawing; each frame of a running Scroller moves the offset and requests another
	 * frame until the slide ends.
	 */
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {// true表示未停止 false动画已停止
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();// scrollTo is invalidata, but just in case
		}
	}

	@SuppressLint({ "ClickableViewAccessibility", "ClickableViewAccessibility", "ClickableViewAccessibility",
			"ClickableViewAccessibility", "ClickableViewAccessibility", "ClickableViewAccessibility" })
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float eventX = event.getX();
		float eventY = event.getY();
		// get button and WebView coordinates
		Rect controlBtnRect = new Rect();
		imgBtn.getHitRect(controlBtnRect);
		// Hit rects include the scroll offset; subtracting it brings them into the coordinates the
		// touch uses.
		controlBtnRect.top -= getScrollY();
		controlBtnRect.bottom -= getScrollY();
		controlBtnRect.left -= getScrollX();
		controlBtnRect.right -= getScrollX();
		Rect viewRect = new Rect();
		if (webView != null) {
			webView.getHitRect(viewRect);
			viewRect.top -= getScrollY();
			viewRect.bottom -= getScrollY();
			viewRect.left -= getScrollX();
			viewRect.right -= getScrollX();
		}

		// With no HtmlView, viewRect stays empty and never matches; otherwise the whole gesture
		// goes to the HtmlView until ACTION_UP clears the flag.
		if (viewRect.contains((int) eventX, (int) eventY)) {
			if (webView != null) {
				isWebviewTouch = true;

			}
		}

		if (isWebviewTouch) {
			webView.dispatchTouchEvent(event);// pass to webview processing
		}
		//抬起
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!isWebviewTouch) {
				// Toggling needs a visible button and a finished Scroller, so a tap cannot reverse
				// a slide midway.
				if (controlBtnRect.contains((int) eventX, (int) eventY) && imgBtn.getVisibility() == View.VISIBLE
						&& scroller.isFinished()) {
					int amount = (int) (contentSize * mScale);
					// 1.5 ms per pixel: a 400 px content at scale 1 slides in 600 ms.
					int duration = (int) (Math.abs(amount) * 1.5);
					this.invalidate();
					
					if (isClick == false) {
						if (type == 0)// top
							scroller.startScroll(0, getScrollY(), 0, -amount, duration);
						else if (type == 1)// down
							scroller.startScroll(0, getScrollY(), 0, amount, duration);
						else if (type == 2)// horizontal_pane left
							scroller.startScroll(getScrollX(), 0, -amount, 0, duration);
						else if (type == 3)// horizontal_pane right
							scroller.startScroll(getScrollX(), 0, amount, 0, duration);
						isClick = true;
						
						// Only opening an upward pane (type 1) with an animation configured
						// replays it, after first clearing the previous one.
						if(type==1 && effect.isAnim()){
							newAnim.destroy();
							newAnim.setAnimData(effect.getAnimData());
							newAnim.setRepeatCount(effect.getRepeatCount());
							newAnim.addView(this, false);
						}
					} else {
						if (type == 0)// top
							scroller.startScroll(0, getScrollY(), 0, amount, duration);
						else if (type == 1)// down
							scroller.startScroll(0, getScrollY(), 0, -amount, duration);
						else if (type == 2)// horizontal_pane left
							scroller.startScroll(getScrollX(), 0, amount, 0, duration);
						else if (type == 3)// horizontal_pane right
							scroller.startScroll(getScrollX(), 0, -amount, 0, duration);
						isClick = false;
						
						
					}
				}
			}
			isWebviewTouch = false;
		}
		// Every event is consumed, so touches never reach views behind the pane.
		return true;
	}

	public boolean isWebviewTouch() {
		return isWebviewTouch;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return (getVisibility() == VISIBLE);
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return (getVisibility() == VISIBLE);
	}

	/**
	 * While closed, a point counts only in a band from 0 to the button's height across its
	 * horizontal span; a hit rect of (20,400,120,450) gives (20,0,120,50). When open, every point
	 * counts.
	 */
	public boolean canTouchNow(MotionEvent event, float x, float y){
		boolean result = true;
		if(isClick==false){
			Rect textRect = new Rect();
			imgBtn.getHitRect(textRect);
			
			//catch 0~pane height of button
			int h = textRect.height();
			textRect.top = 0;
			textRect.bottom = h;
			
			if(!textRect.contains((int) x, (int) y) || imgBtn.getVisibility() != View.VISIBLE)
				result = false;
		}
		return result;
	}
	
	/**
	 * Stops and destroys the HtmlView and the animation, then drops the view references.
	 */
	public void destroy() {
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		
		if(newAnim!=null) newAnim.destroy();
		newAnim = null;

		imgBtn = null;
		imgView = null;
		scroller = null;
	}

}
