/*
 * startSlider builds a ViewPager whose adapter creates a PhotoView for each visible page, loading
 * its bitmap through the shared cache, and removes the view when the pager drops the page. Page
 * changes and taps flow back through report(), which does nothing without a listener. destroy()
 * tears down the pager and the cache, so startSlider has to run again before reuse.
 */
package com.symetor.ebook;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The photo gallery of ImageLayer: one zoomable page per image, turned by swiping. The listener
 * hears "slide" with the page shown after each turn (and at the start), and "close" when the
 * backdrop around a photo is tapped.
 */
public class SliderView extends FrameLayout {

	public static interface OnSliderListener {
		void onData(int position, String str);
	}

	private OnSliderListener sliderListener;
	private ViewPager pager;
	private BitmapCache bitmapCache = new BitmapCache();

	public SliderView(Context context) {
		super(context);
	}

	public void setOnSliderListener(OnSliderListener l) {
		sliderListener = l;
	}

	// each page shows the file base + paths[i]; start is the 0-based page shown first
	public void startSlider(final String base, final String[] paths, int start) {
		pager = new ViewPager(getContext());
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return paths.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so identity is the
				// match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView img = new PhotoView(getContext());
				img.setBackgroundColor(Color.TRANSPARENT);
				img.setImageBitmap(bitmapCache.getBitmapFromFile(base + paths[position], 1));
				// The empty photo-tap listener takes taps that land on the picture, so only taps
				// beside it reach onViewTap and close.
				img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
					}
				});
				img.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					@Override
					public void onViewTap(View view, float x, float y) {
						report(pager.getCurrentItem(), "close");
					}
				});
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The pager keeps only pages near the current one, so a page swiped back to is
				// built again and its bitmap fetched again.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				report(position, "slide");
			}
		});
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.setCurrentItem(start, false);
		// Reported directly because with start 0 the pager sees no page change and onPageSelected
		// would not fire.
		report(pager.getCurrentItem(), "slide");
	}

	private void report(int position, String str) {
		if (sliderListener != null) {
			sliderListener.onData(position, str);
		}
	}

	public void destroy() {
		removeAllViews();
		pager = null;
		bitmapCache.destroy();
	}
}
