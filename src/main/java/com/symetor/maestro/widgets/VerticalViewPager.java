/*
 * Reuses the horizontal ViewPager by swapping each touch's x and y before the superclass sees it
 * and swapping them back afterwards, so horizontal paging logic follows vertical drags. A page
 * transformer moves every page from the horizontal track onto a vertical one. The scroll queries
 * are swapped as well, so parents see a view that scrolls only vertically.
 */
package com.symetor.maestro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager whose pages lie one under the other: drags up and down turn them.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// No edge glow, because the glow would follow the swapped, horizontal direction.
		setOverScrollMode(OVER_SCROLL_NEVER);
		// Example at position 1 (the next page): translationX of minus one width pulls it back
		// over the current page, and translationY of one height puts it just below.
		setPageTransformer(true, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// Undo the horizontal slide and slide by the height instead.
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(page.getHeight() * position);
			}
		});
	}

	/** The event with x and y swapped, scaled to the other side's length. */
	private MotionEvent swapXY(MotionEvent ev) {
		float w = getWidth(), h = getHeight();
		// A view that has not been laid out yet has no sides to scale by, so the event passes
		// through unchanged instead of dividing by zero.
		if (w == 0 || h == 0)
			return ev;
		// Example with w 400 and h 800: (100, 600) becomes (300, 200), and swapping again gives
		// (100, 600) back. This is why each override calls swapXY a second time before returning.
		ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Restores the original coordinates because the same event object travels on to other
		// handlers.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(swapXY(ev));
		swapXY(ev);
		return handled;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		// Reports no horizontal scrolling, so parents may handle sideways drags themselves.
		return false;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// The superclass pages along x, which after the swap is this view's y.
		return super.canScrollHorizontally(direction);
	}
}
