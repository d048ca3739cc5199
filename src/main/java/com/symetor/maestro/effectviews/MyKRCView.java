/*
 * Draws a karaoke-style line that fills with a highlight colour from left to right. While playing,
 * a worker thread sends a message about every 110 ms, and the handler invalidates the view. Each
 * onDraw then adds one to the tick counter w, finds the segment whose window holds w, and widens
 * the clip of the highlight text by that segment's width per tick. setTxtAndSize or outputData
 * must run first, because they fill the sec, secStart and textLength arrays that onDraw reads.
 * stopPlay and restartPlay pause and resume ticking without ending the thread, and detaching from
 * the window ends it.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class MyKRCView extends AppCompatTextView {

	private LinearGradient mGradient;
	private TextPaint bgPaint;
	private TextPaint mPaint;
	private float[] textLength;
	private float[] sec;
	private float[] secStart;
	/**
	 * The play flags the tick thread reads are volatile, so a change made on another thread is
	 * seen at once.
	 */
	int current = 0;
	/**
	 * Message 10010 is the worker's tick; the redraw it triggers is what moves the highlight
	 * forward.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10010:
				MyKRCView.this.invalidate();
				break;
			}
		};
	};
	private volatile boolean isPlay = false;
	int w = 0;
	float totalSize = 0;
	private int durationMillis = 0 ;
	volatile boolean isStop = false ;
	Handler handler2 = new Handler();
	private OnKrcListener krcListener = null ;

	public MyKRCView(Context context) {
		super(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing isPlay ends the worker's outer loop and its pause loop.
		isPlay = false;
		super.onDetachedFromWindow();
	}

	public interface OnKrcListener{
		void onKrc(String t,String chosen);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isPlay) {
			// w counts draws, not time, so any redraw while playing, not only a tick, moves the
			// highlight forward.
			w++;
			int sort = 0 ;
			// Scanning down to index 0 leaves sort at the lowest segment whose window (secStart,
			// secStart+sec] holds w; if none holds it, sort stays 0.
			for ( int i = sec.length - 1 ; i >= 0 ; i-- ){
				if ((secStart[i] < w) && ((secStart[i] + sec[i]) >= w)){
					sort = i ;
				}
			}
 			// For example, a segment 300 px wide lasting 30 ticks widens the clip by 10 px per
 			// draw and is fully shown after 30 draws.
 			float perSize = textLength[sort] / sec[sort];
			totalSize += perSize;
			canvas.save();
			// Only the part left of totalSize gets the highlight paint, drawn over the text that
			// super.onDraw already painted.
			canvas.clipRect(0, 0, totalSize, getBottom());
			canvas.drawText(getText().toString(), 0, getBaseline(), mPaint);
			canvas.restore();
		}
	}

	/**
	 * @param text String
	 * @param size int
	 * @param time int
	 */
	public void setTxtAndSize(String text ,int size ,int time){
		// time is divided by 100 in setLrc to get ticks, so 3000 gives a 30-tick fill.
		durationMillis = time ;
		setText(text);
		setLrc(getText().toString(), durationMillis, size);
		// This local mPaint is the view's own paint, used for the grey base text; the field copy
		// made from it below becomes the orange highlight paint.
		Paint mPaint = this.getPaint();
		this.setTextColor(Color.GRAY);
		mPaint.setTextSize(size);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(1f);
		this.mPaint = new TextPaint(getPaint());
		this.mPaint.setStyle(Paint.Style.FILL);
		this.mPaint.setColor(Color.rgb(255, 126, 0));
		this.mPaint.setTextSize(size);
		this.mPaint.setShadowLayer(0F, 5F, 5F, Color.rgb(255, 126, 0));
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(param);
		this.setWillNotDraw(false);
		// Measuring with zero specs (unspecified) gives the view its measured size right away.
		measure(0, 0);
	}
	
	/**
	 * Treats the whole text as one segment lasting maxTime/100 ticks, with its width measured at
	 * the given size.
	 */
	private void setLrc(String txt, int maxTime, int size) {
		String chose[] = new String[] { txt };
		final float timechose[] = new float[] { maxTime };
		totalSize = 0;
		w = 0;
		sec = timechose;
		textLength = new float[timechose.length];
		secStart = new float[timechose.length];
		String cs = "";
		for (int i = 0; i < chose.length; i++) {
			sec[i] = sec[i] / 100;
			if (i == 0) {
				secStart[i] = 0;
			} else {
				// Each segment starts where the one before it ends; for example, lengths of 20 and
				// 30 ticks give starts of 0 and 20.
				secStart[i] = secStart[i - 1] + sec[i - 1];	
			}
			cs += chose[i];
			TextView tv = new TextView(this.getContext());
			tv.setText(cs);
			String str = chose[i];
			new Rect();
			Paint paint = tv.getPaint();
			paint.setTextSize(size);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(1f);
			// Each segment's own width is measured, not the width of the running text cs.
			float ten = paint.measureText(str);
			textLength[i] = ten;
		}
		this.setText(cs);
	}

	/**
	 * 停止
	 */
	public void stopPlay() {
		// Only holds the worker in its 10 ms poll; isPlay stays true and the thread stays alive.
		isStop = true ;
	}
	/**
	 * 开始
	 */
	public void restartPlay() {
		isStop = false ;
	}

	/**
	 * 启动
	 */
	public void startPlay() {
		// The worker loops until isPlay is cleared. While isStop is set, it polls every 10 ms
		// instead of sending ticks.
		isPlay = true;
		new Thread() {
			@Override
			public void run() {
				while (isPlay) {
					try {
						while (isStop && isPlay){
							sleep(10);
						}
						sleep(110);
						// The tick goes through the handler, so invalidate runs on the handler's
						// thread and not on this worker.
						handler.sendEmptyMessage(10010);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * 输出
	 *
	 * @param chose 歌词
	 * @param timechose 时长
	 */
	public void outputData(String[] chose, float[] timechose) {
		// sec is the caller's timechose array itself, so its values are divided by 100 in place.
		// chose must not be longer than timechose.
		totalSize = 0;
		w = 0;
		sec = timechose;
		textLength = new float[timechose.length];
		secStart = new float[timechose.length];
		String cs = "";
		for (int i = 0; i < chose.length; i++) {
			sec[i] = sec[i] / 100;
			if (i == 0) {
				secStart[i] = 0;
			} else {
				secStart[i] = secStart[i - 1] + sec[i - 1];
			}
			cs += chose[i];
			TextView tv = new TextView(this.getContext());
			tv.setTypeface(Typeface.DEFAULT_BOLD, 1);
			tv.setText(cs);
			String str = chose[i];
			new Rect();
			Paint paint = tv.getPaint();
			// Widths are measured in bold at 45 px, the same settings as the paints below, so the
			// clip widths match the drawn text.
			paint.setTextSize(45);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(1f);
			float ten = paint.measureText(str);
			textLength[i] = ten;
		}
		this.setText(cs);
		this.setTextColor(Color.BLUE);
		this.setTypeface(Typeface.DEFAULT_BOLD, 1);

		Paint mPaint = this.getPaint();
		mPaint.setTextSize(45);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1f);

		this.bgPaint = new TextPaint(this.getPaint());
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setColor(Color.WHITE);
		bgPaint.setTextSize(45);
		bgPaint.setShadowLayer(0F, 5F, 5F, Color.WHITE);

		// Copied after the view paint was switched to stroke, then set back to fill in blue; this
		// is the highlight paint onDraw uses.
		this.mPaint = new TextPaint(this.getPaint());
		this.mPaint.setStyle(Paint.Style.FILL);
		this.mPaint.setColor(Color.rgb(2, 14, 255));
		this.mPaint.setTextSize(45);
		this.mPaint.setShadowLayer(0F, 5F, 5F, Color.rgb(2, 14, 255));
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(param);
		this.setWillNotDraw(false);
		measure(0, 0);
		// Starts the worker only when none is flagged as playing, so repeated calls reuse the loop
		// that is already running.
		if (!isPlay) {
			isPlay = true;
			new Thread() {
				@Override
				public void run() {
					while (isPlay) {
						try {
							while (isStop && isPlay){
								sleep(10);
							}
							sleep(110);
							handler.sendEmptyMessage(10010);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
			}.start();
		}
	}
	public void setOnKrcListener (OnKrcListener k){
		krcListener = k ;
	}
	public void playPosition(String url){

	}
	public void startPlayA (String url){

	}

}
