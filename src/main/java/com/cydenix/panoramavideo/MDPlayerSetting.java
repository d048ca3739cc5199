/*
 * Wraps one MediaPlayer, keeps a seek bar in step with it and reports play state to a listener.
 * playFromAsset or playFromSDCard sets the source and prepares synchronously, and onPrepared sets
 * the seek bar maximum to the duration. play starts playback and runs a runnable that writes the
 * position to the seek bar every second until stop or completion clears the handler. Dragging the
 * seek bar pauses, seeks, then resumes only if it was playing. The context is cast to Activity in
 * play, so it must be one when a seek bar is set.
 */
package com.cydenix.panoramavideo;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;

import java.io.File;
import java.io.IOException;

public class MDPlayerSetting implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * OnPlay fires after start; OnStop fires before pause and on completion.
	 */
	public interface PlayStateListener {
		public void OnPlay();

		public void OnStop();
	}

	private Handler mHandler;
	protected MediaPlayer mPlayer;
	private SeekBar seekbar;
	private Context context;
	private SensorManager sensorManager;
	private PlayStateListener mPlayStateListener;
	private boolean isPlayingWhenTouch = false;

	public MDPlayerSetting(Context context, PlayStateListener lIstener) {
		this.context = context;
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		// Handler bound to the constructing thread's looper; it carries the one-second progress
		// runnable.
		mHandler = new Handler();
		this.mPlayStateListener = lIstener;
	}

	public void setSeekBar(SeekBar seekbar) {
		this.seekbar = seekbar;
		seekbar.setOnSeekBarChangeListener(this);
	}

	public SensorManager getSensorManager() {
		return sensorManager;
	}

	/**
	 * Source and prepare errors are printed and swallowed, and prepare is attempted even if
	 * setDataSource failed.
	 */
	public void playFromAsset(int resId) {
		AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
		if (afd == null)
			return;
		try {
			mPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
			afd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			mPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null or missing file returns without touching the player.
	 */
	public void playFromSDCard(File file) {
		if (file == null)
			return;
		if (!file.exists())
			return;
		try {
			mPlayer.setDataSource(file.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			mPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MediaPlayer getPlayer() {
		return mPlayer;
	}

	public void play() {
		if (mPlayer == null)
			return;
		if (mPlayer.isPlaying())
			return;
		mPlayer.start();
		if (seekbar != null)
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int startTime = 0;
					if (mPlayer != null) {
						startTime = mPlayer.getCurrentPosition();
						if (seekbar != null) {
							seekbar.setProgress(startTime);
						}
					}
					// Reposts itself, e.g. at 65000 ms position the bar shows 65000 of a max equal
					// to the duration in ms.
					mHandler.postDelayed(this, 1000);
				}
			});
		if (mPlayStateListener != null) {
			mPlayStateListener.OnPlay();
		}
	}

	public boolean stop() {
		if (mPlayer == null){
			return false;
		}
		// Returns true only when it actually paused; stop also cancels the progress runnable.
		if (mPlayer.isPlaying()) {
			if (mPlayStateListener != null) {
				mPlayStateListener.OnStop();
			}
			mPlayer.pause();
			mHandler.removeCallbacksAndMessages(null);
			return true;
		} else {
			return false;
		}
	}

	public void onStop() {
	}

	public void onDestroy() {
		if (mPlayer != null) {
			// Calls stop first so the listener is told and the progress runnable is removed before
			// release.
			this.stop();
			mPlayer.stop();
			mPlayer.release();
		}
		mPlayer = null;
		context = null;
		mHandler = null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (seekbar != null) {
			seekbar.setMax(mp.getDuration());
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(mHandler != null) mHandler.removeCallbacksAndMessages(null);
		if (mPlayStateListener != null) {
			mPlayStateListener.OnStop();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Ignores progress set by the runnable, so only user drags seek.
		if (fromUser) {
			mPlayer.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Captured before stop pauses, so onStopTrackingTouch knows whether to resume.
		isPlayingWhenTouch = mPlayer.isPlaying();
		this.stop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (isPlayingWhenTouch) {
			this.play();
		}
	}

	public void togglePlay() {
		if (mPlayer == null)
			return;
		if (mPlayer.isPlaying()) {
			this.stop();
		} else {
			this.play();
		}
	}
}
