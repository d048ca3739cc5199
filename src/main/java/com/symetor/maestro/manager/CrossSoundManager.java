/*
 * Holds one process-wide MediaPlayer that plays one local audio file at a time and reports its
 * lifecycle to every registered CrossSoundCallBack. play tears down any previous player and either
 * starts the new file or, when the same path is played again, stops and sends onClose. While
 * playing, a Handler loop reports position and duration once a second. toggle pauses and resumes
 * from the saved position in length, and close, stop and destory release the player.
 */
package com.symetor.maestro.manager;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import com.symetor.maestro.interfaces.AudioPlayerInterface;
import com.symetor.maestro.interfaces.CrossSoundCallBack;

import java.io.File;
import java.util.ArrayList;

public class CrossSoundManager implements AudioPlayerInterface
{
	private static CrossSoundManager mInstance;
	private MediaPlayer soundPlayer;
	/**
	 * A plain list: adding a callback twice delivers every event to it twice, and remove drops one
	 * occurrence.
	 */
	private ArrayList<CrossSoundCallBack> mCrossSoundCallBacks=new ArrayList<CrossSoundCallBack>();
	private String currentPath="";
	private boolean isClosed=true;
	//当前播放的时间
	int length=0;
	/**
	 * Created on the thread that first calls getInstance, so posted progress reports run on that
	 * thread.
	 */
	private Handler mHandler=new Handler();
	public static CrossSoundManager getInstance()
	{
		 if (mInstance == null)
		 {
	            synchronized (CrossSoundManager.class) 
	            {
	                if (mInstance == null)
	                {
	                    mInstance = new CrossSoundManager();
	                }
	            }
	     }
		return mInstance;
	}
	//接口回调
	public void addCrossSoundCallBack(CrossSoundCallBack mCrossSoundCallBack)
	{
		mCrossSoundCallBacks.add(mCrossSoundCallBack);
	}
	//移除接口回调
	public void removeCrossSoundCallBack(CrossSoundCallBack mCrossSoundCallBack)
	{
		mCrossSoundCallBacks.remove(mCrossSoundCallBack);
	}
	//播放器是否关闭
	public boolean isClosed()
	{
		return isClosed;
	}
	
	//关闭播放器
	public void close()
	{
			// The player is released here only while it is playing; every listener then gets
			// onStop followed by onClose.
			isClosed=true;
			if(mHandler!=null)
			{
				mHandler.removeCallbacksAndMessages(null);
			}
			try {
				if(soundPlayer!=null&&soundPlayer.isPlaying())
				{
					soundPlayer.release();
					soundPlayer=null;
				}
			} catch (Exception e) {
			}
			for (CrossSoundCallBack mCrossSoundCallBack : mCrossSoundCallBacks)
			{
				if(mCrossSoundCallBack!=null)
				{
					mCrossSoundCallBack.onStop();
					mCrossSoundCallBack.onClose();
				}
			}
			currentPath="";
	}
	//点击播放声音
	@Override
	public void play(View view, final String path) 
	{
		length=0;
		isClosed=true;
		try {
			if(soundPlayer!=null)
			{
					soundPlayer.release();
					soundPlayer=null;
				for (CrossSoundCallBack mCrossSoundCallBack : mCrossSoundCallBacks)
				{
					if(mCrossSoundCallBack!=null)
					{
						mCrossSoundCallBack.onStop();
					}
				}
				if(mHandler!=null)
				{
					mHandler.removeCallbacksAndMessages(null);
				}
			}
		} catch (Exception e) {
		}
		// currentPath still holds the previous path, so playing the same file again acts as a
		// stop: it clears currentPath, sends onClose and returns. contains also matches a
		// substring, so after "/s/a1.mp3" a call with "a1.mp3" counts as the same.
		if(currentPath.contains(path))
		{
			currentPath="";
			for (CrossSoundCallBack mCrossSoundCallBack : mCrossSoundCallBacks)
			{
				if(mCrossSoundCallBack!=null)
				{
					mCrossSoundCallBack.onClose();
				}
			}
			return;
		}
		else
		{
			// A missing file returns with isClosed still true and nothing started.
			if(!new File(path).exists())return;
		}
		currentPath=path;
		isClosed=false;
		soundPlayer = new MediaPlayer();
		soundPlayer.setLooping(false);
		soundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(final MediaPlayer mMediaPlayer) 
			{
				for (CrossSoundCallBack mCrossSoundCallBack : mCrossSoundCallBacks)
				{
					if(mCrossSoundCallBack!=null)
					{
						mCrossSoundCallBack.onStart(0, mMediaPlayer.getDuration());
					}
				}
				updateTime(mMediaPlayer);
			}
		});
		soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mMediaPlayer) 
			{
				// length is reset so a later toggle restarts from the beginning; the progress loop
				// is stopped.
				length=0;
				for (CrossSoundCallBack mCrossSoundCallBack : mCrossSoundCallBacks)
				{
					if(mCrossSoundCallBack!=null)
					{
						mCrossSoundCallBack.onFinish();
					}
				}
				if(mHandler!=null)
				{
					mHandler.removeCallbacksAndMessages(null);
				}
			}
		});
		try {
			soundPlayer.setDataSource(path);
			soundPlayer.prepare();
			soundPlayer.start();
		} catch (Exception e) {
		}
	}
	/**
	 * Posts a task that reports position and duration in milliseconds to every listener and
	 * reposts itself 1000 ms later, so reports come at 0, 1000, 2000 ms and on. Only
	 * removeCallbacksAndMessages(null) or a null handler ends the loop.
	 */
	private void updateTime(final MediaPlayer mp) {
		if(mHandler!=null)
		{
			mHandler.post(new Runnable() {
				@Override
				public void run() 
				{
					for (CrossSoundCallBack mCrossSoundCallBack : mCrossSoundCallBacks)
					{
						if(mCrossSoundCallBack!=null)
						{
							mCrossSoundCallBack.onProgressChange(mp.getCurrentPosition(), mp.getDuration());
						}
					}
					if(mHandler!=null)
					{
						mHandler.postDelayed(this, 1000);
					}
				}
			});
		}
		
	}
	@Override
	public void stopIfSameView(View markder) {
		if(soundPlayer!=null&&soundPlayer.isPlaying())
		{
			if(mHandler!=null)
			{
				mHandler.removeCallbacksAndMessages(null);
			}
			soundPlayer.release();
			currentPath="";
			soundPlayer=null;
		}
		for (CrossSoundCallBack mCrossSoundCallBack : mCrossSoundCallBacks)
		{
			if(mCrossSoundCallBack!=null)
			{
				mCrossSoundCallBack.onStop();
			}
		}
	}
	/**
	 * Releases the player whether playing or paused and sends onStop, but neither sets isClosed
	 * nor sends onClose, so listeners keep the sound container visible.
	 */
	@Override
	public void stop() 
	{
		try {
			if(mHandler!=null)
			{
				mHandler.removeCallbacksAndMessages(null);
			}
			if(soundPlayer!=null)
			{
				soundPlayer.release();
				soundPlayer=null;
			}
			currentPath="";
			for (CrossSoundCallBack mCrossSoundCallBack : mCrossSoundCallBacks)
			{
				if(mCrossSoundCallBack!=null)
				{
					mCrossSoundCallBack.onStop();
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Does nothing without a player. Pausing saves the position into length and stops the loop;
	 * resuming seeks to length, sends onStart with it and restarts the loop.
	 */
	public void toggle() 
	{
		if(soundPlayer==null)return;
		if (soundPlayer.isPlaying())
		{
			soundPlayer.pause();
			length=soundPlayer.getCurrentPosition();
			for (CrossSoundCallBack mCrossSoundCallBack : mCrossSoundCallBacks)
			{
				if(mCrossSoundCallBack!=null)
				{
					mCrossSoundCallBack.onPause(length, soundPlayer.getDuration());
				}
			}
			if(mHandler!=null)
			{
				mHandler.removeCallbacksAndMessages(null);
			}
		} 
		else
		{
			soundPlayer.seekTo(length);
			soundPlayer.start();
			for (CrossSoundCallBack mCrossSoundCallBack : mCrossSoundCallBacks)
			{
				if(mCrossSoundCallBack!=null)
				{
					mCrossSoundCallBack.onStart(length, soundPlayer.getDuration());
				}
			}
			updateTime(soundPlayer);
		}
	}
	/**
	 * Storing pos in length lets a drag made while paused take effect on the next resume.
	 */
	public void seekTo(int pos)
	{
		length=pos;
		if(soundPlayer!=null)
		{
			soundPlayer.seekTo(length);
		}
		
	}
	@Override
	public void destory() 
	{
		length=0;
		if(mHandler!=null)
		{
			mHandler.removeCallbacksAndMessages(null);
		}
		mHandler=null;
		if(soundPlayer!=null)
		{
			soundPlayer.release();
			soundPlayer=null;
		}
		for (CrossSoundCallBack mCrossSoundCallBack : mCrossSoundCallBacks)
		{
			if(mCrossSoundCallBack!=null)
			{
				mCrossSoundCallBack.onStop();
			}
		}
		mCrossSoundCallBacks.clear();
		// Clearing mInstance makes the next getInstance build a new manager with a fresh Handler,
		// since mHandler was nulled above.
		mInstance=null;
	}

}
