/*
 * A toggle image that plays or stops one sound file under a base folder and swaps its picture
 * between two button images. Each tap runs setClick, which flips the play flag: turning on starts
 * the sound and shows the second image, and turning off stops it and shows the first. For the
 * balanced-diet sound, when a listener is set, it pauses and resumes the same player and reports
 * an autoTxt state instead of releasing the player.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.symetor.maestro.bean.BookSetting;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class SoundSwitcherView extends AppCompatImageView {
	/**
	 * Relative image paths under filePath: index 0 is shown while stopped and index 1 while
	 * playing.
	 */
	private String[] btnPath;
	private String filePath;
	/**
	 * A value of 0 makes playback loop; any other value plays the sound once.
	 */
	private int isRepeat;
	private boolean isStop = false;
	/**
	 * True while the view counts as playing. closePlayer in the constructor leaves it false, so
	 * the first tap starts the sound.
	 */
	private boolean play = true;
	private String eventTag = null;
	private View.OnClickListener clickSound = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setClick();
		}
	};
	private String soundPath;
	private OnSoundListener soundListener = null;

	public interface OnSoundListener {
		public void onMap(String tag, String value);
	}

	public SoundSwitcherView(Context context, String filePath,
			String[] btnPath, String soundPath, int isRepeat) {
		super(context);

		this.btnPath = btnPath;
		this.filePath = filePath;
		this.soundPath = filePath + "/" + soundPath;
		this.isRepeat = isRepeat;

		// Only this one sound gets a click listener on the view itself; other sounds get none
		// here.
		if (this.soundPath.equals(filePath + "/sound/A_Balanced_Diet.mp3")) {
			setOnClickListener(clickSound);
		}
		closePlayer();
	}
	/**
	 * Field initializers run before the constructor body, so this player exists when closePlayer
	 * releases it. After construction it is null.
	 */
	private MediaPlayer player = new MediaPlayer();

	private void closePlayer() {
		play = false;
		stopPlayer();

		bmReset();
		ImageLoader.getInstance().displayImage(
				BookSetting.getInstance().imageFileStart() + filePath + "/"
						+ btnPath[0], this,
				BookSetting.getInstance().getImageOpts());
	}

	public void setClick() {
		if (play) {
			if (soundListener != null
					&& soundPath.equals(filePath + "/sound/A_Balanced_Diet.mp3")) {
				soundListener.onMap("autoTxt", "0");
				if (player != null && player.isPlaying()) {
					player.pause();
				}

			} else {
				stopPlayer();
			}
			play = false;
			bmReset();
			ImageLoader.getInstance().displayImage(
					BookSetting.getInstance().imageFileStart() + filePath + "/"
							+ btnPath[0], this,
					BookSetting.getInstance().getImageOpts());
		} else {
			if (soundListener != null
					&& soundPath.equals(filePath + "/sound/A_Balanced_Diet.mp3")) {
				soundListener.onMap("autoTxt", "1");
				// The player is null if it was released or never created; otherwise the paused
				// player resumes from where it stopped.
				if (player == null) {
					startPlayer(soundPath, isRepeat);
				} else {
					player.start();
				}

			} else {
				startPlayer(soundPath, isRepeat);
			}

			if (soundListener != null && eventTag != null
					&& !eventTag.equals("")) {

				soundListener.onMap("", eventTag + "");
			}
			play = true;
			bmReset();
			ImageLoader.getInstance().displayImage(
					BookSetting.getInstance().imageFileStart() + filePath + "/"
							+ btnPath[1], this,
					BookSetting.getInstance().getImageOpts());
		}
	}

	private void startPlayer(String file, int isRepeat) {
		stopPlayer();
		Uri uri = Uri.fromFile(new File(file));
		player = MediaPlayer.create(getContext(), uri);
		if (player == null) {
			return;
		}
		if (isRepeat == 0) {
			player.setLooping(true);
		} else {
			player.setLooping(false);
		}
		player.start();

	}

	public void setEventTag(String value) {
		this.eventTag = value;
	}

	public void stopPlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
		bmReset();
	}

	private void bmReset() {
		setImageBitmap(null);
	}

	public void setOnSoundListener(OnSoundListener listener) {

		this.soundListener = listener;
	}
}
