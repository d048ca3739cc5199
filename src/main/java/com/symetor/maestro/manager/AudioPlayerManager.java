/*
 * Lazily created singleton that plays one looping audio file at a time, tied to the view that
 * started it. A play() call with the view that is current stops any sound and clears that view
 * instead of playing again; any other view with an existing file starts a new looping player.
 * stopIfSameView() stops the sound only for the current view, stop() also forgets the view, and
 * destory() drops the singleton so the next getInstance() builds a new one.
 */
package com.symetor.maestro.manager;

import android.media.MediaPlayer;
import android.view.View;

import com.symetor.maestro.interfaces.AudioPlayerInterface;

import java.io.File;

public class AudioPlayerManager implements AudioPlayerInterface{

	private static AudioPlayerManager mInstance;
	public static AudioPlayerManager getInstance(){
		if (mInstance == null) {
			synchronized (AudioPlayerManager.class) {
				if (mInstance == null) {
					mInstance = new AudioPlayerManager();
				}
			}
		}
		return mInstance;
	}
	private MediaPlayer soundPlayer;
	/**currentView for check start and stop in same area.**/
	private View currentView;
	
	@Override
	public void play(View view, String audioPath) {
		try {
			/**
			 * if same record sound stop it and return;
			 */
			if(soundPlayer != null && soundPlayer.isPlaying()){
				soundPlayer.release();
				soundPlayer = null;
			}
			if(currentView != null){
				// Toggle: the second call on the same view only stops, and a third call plays
				// again.
				if(currentView == view){
					currentView = null;
					return;
				}
			}
		} catch (Exception e) {}
		File file = new File(audioPath);
		// A missing file leaves nothing playing and currentView unchanged.
		if (!file.exists()){
			return;
		}
		
		currentView = view;
		soundPlayer = new MediaPlayer();
		soundPlayer.setLooping(true);
		try {
			soundPlayer.setDataSource(audioPath);
			soundPlayer.prepare();
			soundPlayer.start();
		} catch (Exception e) {
		}
		
	}
	
	@Override
	public void stopIfSameView(View view) {
			if(currentView != null){
				if(currentView == view){
					if(soundPlayer != null && soundPlayer.isPlaying()){
						// currentView is kept here, so the next play() with this view counts as a
						// toggle and only clears it.
						soundPlayer.release();
						soundPlayer = null;
					}
				}
			}
	}
	
	@Override
	public void stop() {
		try {
			if(soundPlayer == null){
				return;
			}
			soundPlayer.release();
			soundPlayer = null;
			currentView = null;
		} catch (Exception e) {}
	}

	@Override
	public void destory() {
		if(soundPlayer != null){
			soundPlayer.release();
			soundPlayer = null;
		}
		mInstance = null;
		currentView = null;
	}
	
}
