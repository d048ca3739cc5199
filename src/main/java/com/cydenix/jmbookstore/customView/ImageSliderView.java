/*
 * Shows a list of photos in a ViewPager that it builds inside this FrameLayout, turns pages on a
 * timer, and converts taps into single-tap, double-tap and page-selected callbacks. Init must run
 * first: it creates the pager, the adapter and the one-thread scheduler that Next, Back, isLast
 * and startAutoPlay rely on. currPage is shared by the swipe listener, Next, Back and the timer
 * task. The timer thread only advances currPage and posts to handler, which moves the pager. Taps
 * are split by mHandler, which holds a SINGLE_TAP for DELAY ms so that a second tap on the same
 * page can replace it with DOUBLE_TAP.
 */
package com.cydenix.jmbookstore.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.cydenix.jmbookstore.adapter.ImageSliderAdapter;
import com.cydenix.jmbookstore.interfaces.PhotoInterface;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ImageSliderView extends FrameLayout  {
	
	private Context context;
	private ViewPager viewPager;
	private ViewPagerTask pagerTask;
	private ScheduledExecutorService scheduled;
	private ScheduledFuture scheduledFuture;
	private ImageSliderAdapter adapter;
	
	private OnSignleClickListsenr mySignleClickListsenr;
	private OnDoubleClickListsenr myDoubleClickListsenr;
	private OnSelectedListsenr mySelectedListsenr;

	private boolean mTookFirstEvent = false;
	private int currPage = 0;
	private ArrayList<PhotoInterface> imageSource;
	private boolean isAutoPlay = false;
	/**
	 * Time in milliseconds that a second tap has to arrive for the pair to count as a double tap.
	 */
	private int DELAY = 700;

	private Message mMessage = null;
    /**
     * Page of the first tap of a possible double tap; -1 until the first tap.
     */
    private int mPositionHolder = -1;
	/*讓ImageSliderView支援OnSignleClick OnDoubleClick*/
	private final static int SINGLE_TAP  = 1;
	private final static int DOUBLE_TAP  = 2;
	/**
	 * Page reported to the click listeners, captured at each ACTION_UP that counts as a tap.
	 */
	private int mPosition = -1;
	private float startX = 0, startY = 0;

    public interface OnSignleClickListsenr {
		void onSignleClick(int position);
	}
	
	public interface OnDoubleClickListsenr {
		void onDoubleClick(int position);
	}

	public interface OnSelectedListsenr {
		void onSelected();
	}
	  
	
    public ImageSliderView(Context context) {
        super(context);
        this.context = context;
        
    }
    
    /**
     * Before Init there is no pager, so this reports true.
     */
    public boolean isFirst() {
    	if( viewPager == null )
    		return true;
    	return viewPager.getCurrentItem() == 0 ? true : false;
    }
    
    /**
     * Must be called after Init, because it reads adapter and viewPager without null checks.
     */
    public boolean isLast() {
    	return adapter.getCount()-1 == viewPager.getCurrentItem();
    }
    
    public void Init( ArrayList<PhotoInterface> list ) {
        if( list == null )
        	return;
        list.size();
        
        // The single thread that runs ViewPagerTask; stopAutoPlay replaces it with a new one.
        scheduled = Executors.newScheduledThreadPool(1);
        pagerTask = new ViewPagerTask();

    	imageSource = list;
		
    	viewPager = new ViewPager(context);

    	adapter = new ImageSliderAdapter(list);
    	viewPager.setAdapter(adapter);
		
    	this.addView(viewPager, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps currPage in step with swipes, so Next, Back and the timer continue from
				// the page shown.
				currPage = position;
				if( mySelectedListsenr != null )
					mySelectedListsenr.onSelected();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

		});
		
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				// Autoplay pauses while a finger is down, so the timer cannot turn the page in the
				// middle of a touch.
				case MotionEvent.ACTION_DOWN:
					if( isAutoPlay )
						stopAutoPlay();
					startX = e.getX();
					startY = e.getY();
					break;
				case MotionEvent.ACTION_UP:
					// Restarting reschedules from zero, so the next automatic turn comes a full 5
					// seconds after the finger lifts.
					if( isAutoPlay )
						startAutoPlay();
					// 判断是否为点击事件(PointF view坐标不会更变)
					if( Math.abs(startX - e.getX()) >= 70.0f || Math.abs(startY - e.getY()) >= 70.0f )
						break;

					/* 判断是否为DoubleTap */
					mPosition = viewPager.getCurrentItem();
					// First tap: a SINGLE_TAP is queued DELAY ms ahead; if no second tap comes,
					// mHandler delivers a single click and clears the flag.
					if (!mTookFirstEvent)
					{ // 是否為DoubleTap第一次觸發

						// 存本次點選位子為位子
						mPositionHolder = viewPager.getCurrentItem();
						mTookFirstEvent = true;
						mMessage = mMessage == null ? new Message() : mHandler.obtainMessage();
						mHandler.removeMessages(SINGLE_TAP);
						mMessage.what = SINGLE_TAP;
						mHandler.sendMessageDelayed(mMessage, DELAY);
					} else
					{ // 已觸發第一次DoubleTap
						// A second tap on the same page inside DELAY drops the pending SINGLE_TAP
						// and delivers DOUBLE_TAP first; a tap on another page starts a new first
						// tap.
						if (mPositionHolder == viewPager.getCurrentItem())
						{

							mHandler.removeMessages(SINGLE_TAP);
							mMessage = mHandler.obtainMessage();
							mMessage.what = DOUBLE_TAP;
							mHandler.sendMessageAtFrontOfQueue(mMessage);
							mTookFirstEvent = false;
						} else
						{
							// 請除過往存有的訊息,開始計算最新的.觸發SINGLE_TAP
							mMessage = mHandler.obtainMessage();
							mHandler.removeMessages(SINGLE_TAP);
							mTookFirstEvent = true;
							mMessage.what = SINGLE_TAP;
							mPositionHolder = viewPager.getCurrentItem();
							mHandler.sendMessageDelayed(mMessage, DELAY);
						}
					}
					break;
				}
				return false;
			}
		});

	}
	   
    /**
     * The timer is restarted so that a full period passes after a manual move.
     */
    public void Next() {
    	// currPage stops at the last index, size()-1.
    	if( currPage < imageSource.size() - 1 ) {
    		currPage++;
	    	viewPager.setCurrentItem(currPage);
	    	
	    	if( isAutoPlay ) {
	    		stopAutoPlay();
		    	startAutoPlay();
	    	}
    	}
    }
    
    public void Back() {
    	// Adding size() keeps the value non-negative, so from page 0 this wraps to the end.
    	currPage = (currPage-1 + imageSource.size()) % imageSource.size();
    	viewPager.setCurrentItem(currPage);    	

    	if( isAutoPlay ) {
    		stopAutoPlay();
	    	startAutoPlay();
    	}
    }
	/**
	 * Runs on the scheduler thread, so it only computes the next index, e.g. 2 -> 0 with 3 images,
	 * and hands the page change to handler on the view's thread.
	 */
	private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
        	currPage = (currPage+1) % imageSource.size();
            handler.sendEmptyMessage(0);
        }			
    }
     
	/**
	 * Bound to the Looper of the thread that creates the view; it shows whatever currPage holds
	 * when the message arrives.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currPage);
        }
    };

	/**
	 * Counts starts minus stops, used only in the debug log.
	 */
	int index = 0;
	/**
	 * isAutoPlay is set even for 0 or 1 images, but scheduling needs at least 2. Stopping first
	 * keeps at most one schedule: the first turn comes after 5 s, then one every 5 s.
	 */
	public void startAutoPlay() {
		isAutoPlay = true;
		if( imageSource != null && imageSource.size() > 1 ) {
			stopAutoPlay();
			if (scheduled != null) {
				scheduledFuture = scheduled.scheduleAtFixedRate(pagerTask, 5, // initialDelay
						5, // period
						TimeUnit.SECONDS); // unit
				index++;
				Log.d("debug_pmt", "imageSlider startAutoPlay::" + index);
			}
		}
	}
	
	/**
	 * shutdownNow ends the thread, so a fresh executor is made for the next start. isAutoPlay
	 * stays true, so the next ACTION_UP starts autoplay again.
	 */
	public void stopAutoPlay() {		
		if( scheduledFuture != null ) {
			scheduledFuture.cancel(true);
			scheduledFuture = null;
		}
		if( scheduled != null ) {
			scheduled.shutdownNow();
			scheduled = Executors.newScheduledThreadPool(1);
			index--;
			Log.d("debug_pmt", "imageSlider stopAutoPlay::" + index);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case SINGLE_TAP:
				// Clearing the flag makes the next tap begin a new pair; the DOUBLE_TAP branch has
				// already cleared it.
				mTookFirstEvent = false;
				if (mySignleClickListsenr != null)
					mySignleClickListsenr.onSignleClick(mPosition);
				break;
			case DOUBLE_TAP:
				if( myDoubleClickListsenr != null )
					myDoubleClickListsenr.onDoubleClick(mPosition);
				break;
			default:
				break;
			}
		}
	};

	public void setOnSignleClickListsenr(OnSignleClickListsenr onSignleClick) {
		this.mySignleClickListsenr = onSignleClick;
	}
	
	public void setOnDoubleClickListsenr(OnDoubleClickListsenr onDoubleClick) {
		this.myDoubleClickListsenr = onDoubleClick;
	}

	public void setOnSelectedListsenr(OnSelectedListsenr onSelected) {
		this.mySelectedListsenr = onSelected;
	}
	
	public int getCount() {
		// Reports 0 before Init.
		return adapter == null ? 0 : adapter.getCount();
	}

	public ImageSliderAdapter getAdapter()
	{
		return adapter;
	}
}
