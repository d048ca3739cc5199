/*
 * Advances a pager on a repeating timer. start queues a runnable that moves the pager to the next
 * item and re-posts itself every interval, and stop removes it. start first removes any pending
 * post, so repeated starts never stack timers.
 */
package com.symetor.maestro.effectviews;

import android.os.Handler;

import com.symetor.maestro.interfaces.BannerHandlerInterface;

/**
 * Turns a slider's pager to its next page every interval (ms) while started. Only an automatic slider
 * (autoPlay) turns by itself; the others wait for the reader's hand.
 */
public class BannerHandler {
	private final BannerHandlerInterface mPager;
	private final int mInterval;
	private final boolean mAutoPlay;
	/**
	 * Posts go to the looper of the thread that constructs this object.
	 */
	private final Handler mHandler = new Handler();
	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			// The index goes up by one with no wrap; what happens past the last page is up to the
			// pager.
			mPager.setCurrentItem(mPager.getCurrentItem() + 1);
			mHandler.postDelayed(this, mInterval);
		}
	};

	public BannerHandler(BannerHandlerInterface pager, int interval, boolean autoPlay) {
		mPager = pager;
		mInterval = interval;
		mAutoPlay = autoPlay;
	}

	public void start() {
		mHandler.removeCallbacks(mNext);
		// With a zero or negative interval nothing is queued.
		if (mAutoPlay && mInterval > 0)
			mHandler.postDelayed(mNext, mInterval);
	}

	public void stop() {
		mHandler.removeCallbacks(mNext);
	}
}
