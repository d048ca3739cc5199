/*
 * Wires the reader's top bar, an optional bottom bar and an optional sound container together: the
 * constructor looks up their child views, onSizeChange sizes, skins and themes them, and
 * pageChange drives the page seek bar. When a sound container is given, the instance registers
 * with the CrossSoundManager singleton and sends play, close and seek actions to it. It mirrors
 * the singleton's callbacks into the container's play icon, seek bar and time labels. destroy must
 * be called to unregister, since the singleton keeps every registered callback.
 */
package com.symetor.maestro.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.CrossSoundCallBack;
import com.symetor.maestro.other.DeviceInfo;
import com.symetor.maestro.other.ViewSetting;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ControlBarLayoutManager implements CrossSoundCallBack
{
	private SeekBar seekbar;
	private View topbar_layout;
	private View bottombar_layout;
	private ImageView back,tools,toc,bookmark,catalog;
	private LinearLayout li_btn_container;
	private View li_bottom_container;
	
	private View mSoundContainer;
	private SeekBar mSoundSeekBar;
	private ImageView img_play;
	private ImageView img_close;
	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch; onProgressChange then leaves the
	 * seek bar and labels alone, so the one-second position reports do not pull the thumb away
	 * from the user's finger.
	 */
	private boolean mSoundSeekBarTouching=false;
	TextView txt_currentTime;
	TextView txt_TotalTime;
	/**
	 * A null bottombar leaves seekbar, li_btn_container and li_bottom_container null. A null sound
	 * container leaves all sound views null and skips callback registration. pageChange,
	 * setOnSeekBarChangeListener and onSizeChange check for these cases.
	 */
	public ControlBarLayoutManager(View topbar,View bottombar,View mSoundContainer)
	{
		topbar_layout=topbar;
		this.mSoundContainer=mSoundContainer;
		if(bottombar!=null)
		{
			bottombar_layout=bottombar;
			// li_btn_container sits in the top bar but is only looked up when a bottom bar exists,
			// which is why onSizeChange colours it inside the bottom-bar branch.
			li_btn_container= (LinearLayout) topbar.findViewById(R.id.li_btn_container);
			li_bottom_container= (LinearLayout) bottombar.findViewById(R.id.li_bottom_container);
			seekbar=(SeekBar) bottombar_layout.findViewById(R.id.seekbar);
		}
		catalog=(ImageView) topbar.findViewById(R.id.catalog);
		back=(ImageView) topbar.findViewById(R.id.back);
		tools=(ImageView) topbar.findViewById(R.id.tools);
		toc=(ImageView) topbar.findViewById(R.id.toc);
		bookmark=(ImageView) topbar.findViewById(R.id.bookmark);
		if(mSoundContainer!=null)
		{
			mSoundSeekBar= (SeekBar) mSoundContainer.findViewById(R.id.sound_seekBar);
			img_play= (ImageView) mSoundContainer.findViewById(R.id.img_play);
			img_close=(ImageView) mSoundContainer.findViewById(R.id.img_close);
			txt_currentTime=(TextView) mSoundContainer.findViewById(R.id.txt_currentTime);
			txt_TotalTime=(TextView) mSoundContainer.findViewById(R.id.txt_TotalTime);
			//设置声音监听
			CrossSoundManager.getInstance().addCrossSoundCallBack(this);
			// The container stays hidden until the first onStart callback shows it.
			hideSoundView();
			if(img_play!=null)
			{
				img_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CrossSoundManager.getInstance().toggle();
					}
				});
			}
			if(img_close!=null)
			{
				img_close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CrossSoundManager.getInstance().close();
					}
				});
			}
			//是否正在拖动中
			mSoundSeekBarTouching=false;
			mSoundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) 
				{
					// Seeking happens only on release, in the seek bar's units, which onStart and
					// the progress callbacks set to the player's milliseconds via
					// setMax(totalTime).
					CrossSoundManager.getInstance().seekTo(seekBar.getProgress());
					mSoundSeekBarTouching=false;
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					mSoundSeekBarTouching=true;
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					
				}
			});
		}
	}
	private void hideSoundView() {
		if(mSoundContainer==null)return;
		mSoundContainer.setVisibility(View.GONE);
	}
	private void showSoundView() {
		if(mSoundContainer==null)return;
		mSoundContainer.setVisibility(View.VISIBLE);
	}
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener)
	{
		if(seekbar==null)return;
		seekbar.setOnSeekBarChangeListener(listener);
	}
	/**
	 * Sets the page seek bar's range to p and its position to current; pageChange(3, 10) gives max
	 * 10, progress 3.
	 */
	public void pageChange(int current,int p)
	{
		if(seekbar==null)return;
		seekbar.setMax(p);
		seekbar.setProgress(current);
	}
	/**
	 * bar_size is the top bar height and the square size of its five icons. bottom_bar_size is the
	 * bottom bar height and also the sound container's bottom margin, so the container clears a
	 * bottom bar of that height. soundsize is the container height and the size of its two
	 * buttons.
	 */
	public void onSizeChange(int bar_size, int bottom_bar_size, int soundsize)
	{
		
		//top
		ViewSetting.LayoutSetting(topbar_layout, LayoutParams.MATCH_PARENT, bar_size);
		if(mSoundContainer!=null)
		{
			ViewSetting.LayoutSetting(mSoundContainer, LayoutParams.MATCH_PARENT, soundsize);
			ViewSetting.MarginsSetting(mSoundContainer, 0, 0, 0, bottom_bar_size);
			// The container's context is cast to Activity, so it must belong to an Activity or
			// this throws ClassCastException.
			int textsize = DeviceInfo.getSize((Activity)mSoundContainer.getContext()).getResponseSize(28.0);
			ViewSetting.TextSetting(txt_currentTime, textsize,LayoutParams.WRAP_CONTENT,null);
			ViewSetting.TextSetting(txt_TotalTime, textsize,LayoutParams.WRAP_CONTENT,null);
		}
		if(img_play!=null)
		{
			ViewSetting.LayoutSetting(img_play, soundsize, soundsize);
		}
		if(img_close!=null)
		{
			ViewSetting.LayoutSetting(img_close, soundsize, soundsize);
		}
		ViewSetting.LayoutSetting(back, bar_size, bar_size);
		ViewSetting.LayoutSetting(catalog, bar_size, bar_size);
		ViewSetting.LayoutSetting(tools, bar_size, bar_size);
		ViewSetting.LayoutSetting(toc, bar_size, bar_size);
		ViewSetting.LayoutSetting(bookmark, bar_size, bar_size);
		ViewSetting.setFontImage(back, "hhcIcon_back");
		ViewSetting.setFontImage(catalog, "hhcIcon_catalog");
		ViewSetting.setFontImage(tools, "hhcIcon_other");
		ViewSetting.setFontImage(toc, "hhcIcon_toc");
		ViewSetting.setFontImage(bookmark, "hhcIcon_bookmark");
		
		// onPlaySound shows the play image, used when audio is idle or paused; onStopSound shows
		// the pause image while audio runs, so resizing resets the button to its idle look.
		onPlaySound();
		if(img_close!=null)
		{
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.audioplayer_close, img_close);
		}
		//bottom
		if(bottombar_layout!=null)
		{
			ViewSetting.LayoutSetting(bottombar_layout, LayoutParams.MATCH_PARENT, bottom_bar_size);
			li_btn_container.setBackgroundColor(BookSetting.getInstance().ThemeTopBarColor(topbar_layout.getContext()));
			li_bottom_container.setBackgroundColor(BookSetting.getInstance().ThemeBottomBarColor(bottombar_layout.getContext()));
		}
		// The catalog button is only shown when BookSetting reports a book index.
		if(BookSetting.getInstance().getBookIndexExists())
		{
			catalog.setVisibility(View.VISIBLE);
		}
		else
		{
			catalog.setVisibility(View.GONE);
		}
	}
	
	
	//销毁
	public void destroy()
	{
		if(seekbar!=null)
		{
			seekbar.setOnSeekBarChangeListener(null);
		}
		seekbar=null;
		topbar_layout=null;
		bottombar_layout=null;
		
		back=null;
		tools=null;
		toc=null;
		bookmark=null;
		li_bottom_container=null;
		// Unregistering stops the singleton from calling into this instance after its views are
		// released.
		CrossSoundManager.getInstance().removeCrossSoundCallBack(this);
	}
	private void onPlaySound()
	{
		if(img_play!=null)
		{
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.audioplayer_play, img_play);
		}
	}
	private void onStopSound()
	{
		if(img_play!=null)
		{
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.audioplayer_pause, img_play);
		}
	}
	@Override
	public void onStart(int startTime, int totalTime) 
	{
		onStopSound();
		showSoundView();
		if(mSoundSeekBar!=null)
		{
			mSoundSeekBar.setProgress(startTime);
			mSoundSeekBar.setMax(totalTime);
		}
		setStartTime(startTime);
		setEndTime(totalTime);
	}
	
	/**
	 * The icon is switched to pause before the touch check, so it stays correct even while the
	 * user drags.
	 */
	@Override
	public void onProgressChange(int startTime, int totalTime) 
	{
		onStopSound();
		if(mSoundSeekBarTouching)return;
		if(mSoundSeekBar!=null)
		{
			mSoundSeekBar.setProgress(startTime);
			mSoundSeekBar.setMax(totalTime);
		}
		setStartTime(startTime);
		setEndTime(totalTime);
	}
	@Override
	public void onPause(int startTime, int totalTime) 
	{
		onPlaySound();
		if(mSoundSeekBar!=null)
		{
			mSoundSeekBar.setProgress(startTime);
			mSoundSeekBar.setMax(totalTime);
		}
		setStartTime(startTime);
		setEndTime(totalTime);
	}
	@Override
	public void onStop() 
	{
		onPlaySound();
	}
	@Override
	public void onFinish() 
	{
		onPlaySound();
	}
	
	/**
	 * Only onClose hides the sound container; onStop and onFinish merely reset the icon.
	 */
	@Override
	public void onClose() 
	{
		hideSoundView();
	}
	/**
	 * Only reached from the sound callbacks, which are registered only when a sound container was
	 * passed in.
	 */
	private void setStartTime(long currentTime) {
		 txt_currentTime.setText(getTimeString(currentTime));
	 }

	 private void setEndTime(long totalTime) {
		 txt_TotalTime.setText(getTimeString(totalTime));
	 }
	 /**
	  * Formats milliseconds as mm:ss, or hh:mm:ss from one hour up: 3,725,000 gives 1 h, 2 min, 5
	  * s, so "01:02:05", while 65,000 gives "01:05"; hours above 99 print with more digits.
	  */
	 private String getTimeString(long time)
		{
			StringBuffer sb = new StringBuffer();
			int intHour = (int) (time / (3600 * 1000));
			int intMinute = (int) (time % (3600 * 1000) / (60 * 1000));
			int intSecond = (int) (time % (60 * 1000) / 1000);
			if (intHour != 0)
			{
				sb.append(String.format("%02d", intHour));
				sb.append(":");
			}
			sb.append(String.format("%02d", intMinute));
			sb.append(":");
			sb.append(String.format("%02d", intSecond));
			return sb.toString();
		}
}
