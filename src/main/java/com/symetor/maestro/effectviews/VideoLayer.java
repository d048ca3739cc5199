/*
 * A video frame that stacks a full-size PMTVideoView under a full-size row holding a play button
 * and a replay button. The video view reports play and pause through a callback that hides both
 * buttons while playing and shows them when paused. Touches are handled on release: a tap on a
 * visible button starts or replays the video, and any other tap pauses it. destroy tears down the
 * children and drops the references, so no other method may be used afterwards.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.PMTVideoViewInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoLayer extends FrameLayout {

	PMTVideoView videoView;
	LinearLayout liConatiner;
	ImageView playBtn;
	ImageView replayBtn;
	private PMTVideoViewInterface mPMTVideoViewInterface;

	public VideoLayer(Context context) {
		super(context);
		init();
	}

	public VideoLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoLayer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	private void init() {
		videoView = new PMTVideoView(getContext());
		liConatiner = new LinearLayout(getContext());
		liConatiner.setOrientation(LinearLayout.HORIZONTAL);
		playBtn = new ImageView(getContext());
		replayBtn = new ImageView(getContext());
		// An equal weight of 1.0 splits the row's width evenly between the two buttons, and each
		// button is centred in its half.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		params.gravity = Gravity.CENTER;
		liConatiner.addView(playBtn, params);
		liConatiner.addView(replayBtn, params);
		addView(videoView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The row is added after the video view so that it draws on top of it.
		addView(liConatiner, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ImageLoader.getInstance().displayImage(
				"drawable://" + R.drawable.pmt_play, playBtn,
				BookSetting.getInstance().getImageOpts());
		ImageLoader.getInstance().displayImage(
				"drawable://" + R.drawable.replay, replayBtn,
				BookSetting.getInstance().getImageOpts());

		// Button visibility follows the play and pause calls that come from the video view, not
		// the touches handled here.
		mPMTVideoViewInterface = new PMTVideoViewInterface() {
			@Override
			public void play() {
				playBtn.setVisibility(View.GONE);
				replayBtn.setVisibility(View.GONE);
			}

			@Override
			public void pause() {
				playBtn.setVisibility(View.VISIBLE);
				replayBtn.setVisibility(View.VISIBLE);
			}
		};
		videoView.setVideoViewInterface(mPMTVideoViewInterface);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x_ = event.getX();
		float y_ = event.getY();
		Log.d("debug_pmt", "View Layer onTouchEvent::" + x_ + "," + y_);
		Rect playRect = new Rect();
		Rect reRect = new Rect();
		Rect pauseRect = new Rect();
		// The button hit rects are in the row's coordinates. The row fills this layer from its
		// origin, so they compare directly with the event's x and y.
		playBtn.getHitRect(playRect);
		replayBtn.getHitRect(reRect);
		liConatiner.getHitRect(pauseRect);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The checks run in order, so a tap on a visible button acts on that button before the
			// row-wide pause check; a tap on a hidden button falls through to pause.
			if (playRect.contains((int) x_, (int) y_)
					&& playBtn.getVisibility() == View.VISIBLE) {
				Log.d("debug_pmt", "View Layer onTouchEvent start::");
				start();
			} else if (reRect.contains((int) x_, (int) y_)
					&& replayBtn.getVisibility() == View.VISIBLE) {
				Log.d("debug_pmt", "View Layer onTouchEvent replay::");
				replay();
			} else if (pauseRect.contains((int) x_, (int) y_)
					&& liConatiner.getVisibility() == View.VISIBLE) {
				Log.d("debug_pmt", "View Layer onTouchEvent pause::");
				pause();
			} else {
				pause();
			}
		}
		// Consuming every event, including ACTION_DOWN, is what lets the later ACTION_UP reach
		// this handler.
		return true;
	}

	public void setPlayImage(String imgPath) {
		ImageLoader.getInstance().displayImage(
				BookSetting.getInstance().imageFileStart() + imgPath, playBtn,
				BookSetting.getInstance().getImageOpts());
	}

	public void setReplayImage(String imgPath) {
		ImageLoader.getInstance().displayImage(
				BookSetting.getInstance().imageFileStart() + imgPath,
				replayBtn, BookSetting.getInstance().getImageOpts());
	}

	public void setVideoURI(Uri uri) {
		videoView.setVideoURI(uri);
	}

	public void start() {
		videoView.start();
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * After this, videoView, playBtn and replayBtn are null, so start, pause, replay and the
	 * setters must not be called again.
	 */
	public void destroy() {
		removeAllViews();
		if (null != videoView) {
			videoView.destroy();
		}
		videoView = null;
		playBtn = null;
		replayBtn = null;
		mPMTVideoViewInterface = null;
	}

	public void pause() {
		videoView.pause();
	}

	/**
	 * Asks the video view to replay, then starts playback through it.
	 */
	public void replay() {
		videoView.replay();
		start();
	}
}
