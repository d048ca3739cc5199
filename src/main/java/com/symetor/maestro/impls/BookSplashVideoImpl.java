/*
 * Plays the book's splash video when its file exists and registers this object for video
 * completion and close-button clicks. Either event opens HorizontalViewPageActivity. When the file
 * is missing, the video is skipped and that activity opens at once.
 */
package com.symetor.maestro.impls;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.PMTImplement;
import com.symetor.maestro.pages.HorizontalViewPageActivity;
import com.symetor.maestro.views.BookSplashVideoView;

import java.io.File;

public class BookSplashVideoImpl extends PMTImplement implements
		MediaPlayer.OnCompletionListener, View.OnClickListener {

	@Override
	public void onCreate() {
	}

	@Override
	public void onCreated() {
        if ((new File(BookSetting.getInstance().getBookSplashVideoFilePath()))
                .exists()){
            ((BookSplashVideoView) getView()).playVideo(BookSetting.getInstance().getBookSplashVideoFilePath());
			((BookSplashVideoView) getView()).setOnCompletionListener(this);
			((BookSplashVideoView) getView()).setCloseBtnClickListener(this);
		} else {
			goToBookContentPage();
		}
	}

	/**
	 * The shared exit used by the missing-file case, video completion and the close button. It
	 * starts the book content activity through BookSetting with its flag set to true.
	 */
	public void goToBookContentPage() {
		Intent bookContentPageIntent = new Intent(getView().getContext(),
				HorizontalViewPageActivity.class);
		BookSetting.getInstance().startActivity(
				getView().getContext(),bookContentPageIntent, true);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		goToBookContentPage();
	}

	@Override
	public void onClick(View view) {
		// Only the close button leads on; clicks on other views are ignored.
		if (view.getId() == R.id.close_btn) {
			goToBookContentPage();
		}
	}
}
