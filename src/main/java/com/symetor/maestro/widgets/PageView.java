/*
 * Displays one book page as a zoomable ReaderView whose first view object is an ImageView holding
 * the page background. setBookPageBackground loads the image asynchronously and optionally
 * upscales it. computeSize then resizes the view to the area the bitmap occupies, and the
 * background is marked prepared, which releases any callback registered through
 * ProcessWhenBackgroundPrepared. Touches go to an annotation popup when the attached
 * PageViewControl has annotation adding on, otherwise to the parent's handling, and single taps
 * the parent leaves unhandled are broadcast. destroy removes the delayed resize and drops the
 * listeners.
 */
package com.symetor.maestro.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.data.ReaderValues;
import com.symetor.maestro.pmtbroadcast.ReaderBroadcast;
import com.symetor.maestro.views.BookPageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PageView extends ReaderView {

	private boolean bgPrepared = false;
	private Handler mHandler;
	private PageViewControl pageViewControl;
	private ReaderBroadcast mReaderBroadcast;
	/**
	 * Page size given at construction; initTileView sets the view to it, and computeSize falls
	 * back to it when the drawn bitmap measures zero.
	 */
	int pageWidth = 0, pageHeight = 0;
	private BookPageView.OnBackgroundPrepared mOnBackgroundPrepared;

	private ImageView bg;
	private String backgroundPath = "";
	boolean singleTouch = true;

	public PageView(Context context, int pageWidth, int pageHeight) {
		super(context);
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;

		bg = new ImageView(getContext());
		bg.setClickable(false);
		bg.setScaleType(ImageView.ScaleType.FIT_START);

		addViewObject(new ViewObject(bg, pageWidth, pageHeight, 0, 0, true, false, false, false, false,
				false, true, null, null, null, null, null, null, false));

		mReaderBroadcast = new ReaderBroadcast(getContext(), null);
	}

	public void setPageViewControl(PageViewControl pageViewControl) {
		this.pageViewControl = pageViewControl;
	}
	
	/**
	 * Runs for every new background path before loading, so the view starts at the page size with
	 * a 1x to 3x zoom range until computeSize replaces the size.
	 */
	private void initTileView() {
		setSize(pageWidth, pageHeight);
		setBackgroundColor(BookSetting.getInstance().ThemeContentBackgroundColor(getContext()));
		setScaleLimits(1.0f, 3.0f);
		setShouldScaleToFit(false);
	}

	public boolean getBgPrepared() {
		return bgPrepared;
	}

	private int[] backgroundBimtapSize;

	/**
	 * Layout is [left, top, width, height]; all zeros until computeSize has run once.
	 */
	public int[] getBackgroundBimtapSize() {
		if(backgroundBimtapSize == null) return new int[] {0, 0, 0, 0};
		return backgroundBimtapSize;
	}

	/**
	 * Width and height come from the intrinsic drawable size times the image matrix scale, and
	 * left/top centre that area in the ImageView; a 1000x1400 drawable at scale 0.5 gives 500x700,
	 * and in a 600x700 view left is 50 and top 0.
	 */
	private int[] getBitmapPositionInsideImageView() {

		int[] ret = new int[4];
		// When the reader flags the background size as wrong, the content size times the current
		// scale is used instead, anchored at 0,0.
		if(ReaderValues.isBackgroundSizeWrong()) {
			ret[2] = Math.round(ReaderValues.getContentWidth()*ReaderValues.getScaleSize());
			ret[3] = Math.round(ReaderValues.getContentHeight()*ReaderValues.getScaleSize());		
			ret[0] = 0;
			ret[1] = 0;
			return ret;
		}
		// With no drawable yet, every entry stays 0.
		if (bg == null || bg.getDrawable() == null)
			return ret;

		// Get image matrix values and place them in an array
		float[] f = new float[9];
		bg.getImageMatrix().getValues(f);

		// Extract the scale values using the constants (if aspect ratio
		// maintained, scaleX == scaleY)
		final float scaleX = f[Matrix.MSCALE_X];
		final float scaleY = f[Matrix.MSCALE_Y];

		// Get the drawable (could also get the bitmap behind the drawable and
		// getWidth/getHeight)
		final Drawable d = bg.getDrawable();
		final int origW = d.getIntrinsicWidth();
		final int origH = d.getIntrinsicHeight();

		// Calculate the actual dimensions
		final int actW = Math.round(origW * scaleX);
		final int actH = Math.round(origH * scaleY);
		ret[2] = actW;
		ret[3] = actH;
		
		if(ret[2] == 0){
			ret[2] = pageWidth;
		}
		if(ret[3] == 0){
			ret[3] = pageHeight;
		}

		final int imgViewW = bg.getWidth();
		final int imgViewH = bg.getHeight();

		final int top = (imgViewH - actH) / 2;
		final int left = (imgViewW - actW) / 2;

		ret[0] = left;
		ret[1] = top;

		return ret;
	}

	public void setBookPageBackground(String bgPath, final int width, final int height) {
		// An unchanged path is ignored; since the path is stored before loading starts, this also
		// holds while the first load is still running.
		if(this.backgroundPath.equals(bgPath))
		{
			return;
		}
		initTileView();
		this.backgroundPath = bgPath;
		bgPrepared = false;
		bg.setBackgroundResource(R.color.empty_page_color);
		// A path ending in "/null" is never loaded, so bgPrepared stays false and no prepared
		// callback fires; the same holds when loading fails or is cancelled.
		if (bg != null && !bgPath.endsWith("/null")) {
			ImageLoader.getInstance().displayImage(bgPath, bg, BookSetting.getInstance().getImageOpts(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (width != 0 && height != 0) {	    	    	
		    	    	    Bitmap ScaledBitmap;
		    	    	    Matrix matrix = new Matrix();
		    		    	
		    	    	    int currentBitmapWidth = loadedImage.getWidth();
		    	    	    int currentBitmapHeight = loadedImage.getHeight();
		    	    	    
		    	    	    int newWidth  = width;
		    	    	    int newHeight = height;
			    	    	
		    	    	    // Upscales only when the target exceeds the bitmap in some dimension,
		    	    	    // scaling each axis independently to exactly width x height: an
		    	    	    // 800x600 bitmap with a 700x900 target qualifies (900 > 600) and is
		    	    	    // resized by 0.875 x 1.5 to 700x900.
		    	    	    if((newWidth > currentBitmapWidth) || (newHeight > currentBitmapHeight)){	
		    		    	    float scaleWidth  = ((float)newWidth  / currentBitmapWidth);
		    		    	    float scaleHeight = ((float)newHeight / currentBitmapHeight);
		    		    	    matrix.postScale(scaleWidth, scaleHeight);
		    	    	    	ScaledBitmap = Bitmap.createBitmap(loadedImage, 0, 0, currentBitmapWidth, currentBitmapHeight, matrix, true);
		    	    	    	loadedImage = ScaledBitmap;
		    	    	}
	    	    	    }
						if (bg != null) {
							bg.setImageBitmap(loadedImage);
						}
						
						// The first resize uses whatever layout the ImageView has now; the pass
						// 700 ms later measures again after the new bitmap has had time to be laid
						// out.
						computeSize();
						
						if(mHandler == null){
							mHandler = new Handler();
						}
						
						mHandler.postDelayed(new Runnable() {							
							@Override
							public void run() {
								computeSize();	
								
							}
						}, 700);				

						// Set only after the resize, so a callback run here or later from
						// ProcessWhenBackgroundPrepared sees the bitmap bounds.
						bgPrepared = true;

						if (mOnBackgroundPrepared != null) {
							mOnBackgroundPrepared.onPrepared();
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

				});
		}
	}

	/** should call after the background changed to reset the bounds of the PageView
	 *  to the bitmap inside the image view
	 */
	public void computeSize()
	{
		backgroundBimtapSize = getBitmapPositionInsideImageView();
		setSize(backgroundBimtapSize[2], backgroundBimtapSize[3]);
	}
	
	/**
	 * Replaces any earlier callback; if the background is already prepared it runs at once,
	 * otherwise it runs when the next load completes.
	 */
	public void ProcessWhenBackgroundPrepared(BookPageView.OnBackgroundPrepared onBackgroundPrepared) {
		mOnBackgroundPrepared = onBackgroundPrepared;
		if (bgPrepared) {
			onBackgroundPrepared.onPrepared();
		}
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	@Override
	public void pause() {
		super.pause();
		// Note drawing is switched off and the zoom reset to 1, so a paused page is left idle and
		// unzoomed.
		DisableDrawNotes();
		setScale(1);
	}

	@Override
	public void resume() {
		super.resume();
		setScale(1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction() & MotionEvent.ACTION_MASK;

		// singleTouch is reset at each gesture start and cleared for the rest of the gesture once
		// a second finger appears, so a pinch never opens the annotation menu.
		if(action == MotionEvent.ACTION_DOWN)
			singleTouch = true;
		
		if (event.getPointerCount() > 1) {
			singleTouch = false;
		}

		if (pageViewControl != null && pageViewControl.IsEnableAddAnnoataion()) {
			if (singleTouch && (action == MotionEvent.ACTION_CANCEL
					|| action == MotionEvent.ACTION_UP)) {

				// Converts the lift point to unscaled page coordinates: with scrollX 200, touch x
				// 100 and scale 2, x becomes 300 and then 150 after the division.
				int x = (int) (getScrollX() + event.getX());
				int y = (int) (getScrollY() + event.getY());

				if (pageViewControl.isTouchArea(x, y)) {
					x = (int) (x / getScale());
					y = (int) (y / getScale());

					PopUpWindows.popUpAnnotationMenuWindow(getContext(),
							pageViewControl.getPageName(),
							x, y, (int) event.getX(), (int) event.getY(),
							pageViewControl.getPageType());
					// One annotation is added per activation: the mode is switched off right after
					// the menu opens.
					BookSetting.getInstance().DisbleAddAnnotation(getContext());
				}
				// In annotation mode a single-finger lift is consumed even outside the touch area,
				// so it is not passed on to the parent's touch handling.
				return true;
			} else {
				return super.onTouchEvent(event);
			}
		} else
			return super.onTouchEvent(event);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		if (super.onSingleTapConfirmed(event)) {
			return true;
		}

		// Only taps the parent left unhandled are broadcast, with SINGLETAP set to "1" for
		// receivers.
		if (mReaderBroadcast != null) {
			Bundle data = new Bundle();
			data.putString(ReaderBroadcast.SINGLETAP, "1");
			mReaderBroadcast.send(data);
		}
		return true;
	}	
	
	@Override
	public void destroy() {
		// Listeners are dropped before the parent teardown, and the handler's pending delayed
		// computeSize is removed so it cannot run on a destroyed view.
		mReaderBroadcast = null;
		mOnBackgroundPrepared = null;
		super.destroy();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		bg = null;
	}

}
