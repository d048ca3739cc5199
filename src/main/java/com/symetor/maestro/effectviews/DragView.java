/*
 * Image view that loads no image until the user drags across it; it then shows imgPath and
 * consumes every later touch. While blank it reports that it can scroll, so a parent that asks
 * before intercepting leaves the drag to this view.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.symetor.maestro.bean.BookSetting;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Image view that shows its image once it has been dragged.
 */
public class DragView extends AppCompatImageView {
	private boolean isShow = false;
	private String imgPath;
	int startX, startY;

	public DragView(Context context, String img) {
		super(context);
		imgPath = img;
		this.setDrawingCacheEnabled(false);
		isShow = false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (isShow)
			return true;

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			int endX = (int) event.getRawX();
			int endY = (int) event.getRawY();
			// Distance is measured in raw screen pixels on either axis: a down at (100,100) and an
			// up at (115,125) give dy 25 > 20, so the image shows.
			if (Math.abs(endX - startX) > 20 || Math.abs(endY - startY) > 20) {
				ImageLoader.getInstance().displayImage(imgPath, this, BookSetting.getInstance().getImageOpts());

				setClickable(false);
				isShow = true;
			}
			break;

		case MotionEvent.ACTION_DOWN:
			startX = (int) event.getRawX();
			startY = (int) event.getRawY();
			break;
		}
		// Consuming ACTION_DOWN is what makes the later ACTION_UP arrive here.
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return !isShow;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return !isShow;
	}

	public void destroy() {
		imgPath = null;
	}

}
