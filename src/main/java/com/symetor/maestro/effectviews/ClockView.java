/*
 * Draws an analog clock from three hand images, each in its own full-size layer with center
 * gravity, so every hand turns about the same middle point. Two further images show the day of
 * month and the weekday; both are chosen once, here in the constructor. The constructor posts
 * run_clock1, which re-posts itself every second until destroy() sets isStop and removes the
 * callbacks. Type "1" sets the second hand on each tick, while type "2" leaves it to run_clock2's
 * endless one-minute rotate animation.
 */
package com.symetor.maestro.effectviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.data.ReaderValues;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间类型：1 时针、分针、秒针（秒针逐秒跳动） 2 时针、分针、秒针（秒针平滑转动）；日期、星期均显示
 */
@SuppressLint("HandlerLeak")
public class ClockView extends AbsoluteLayout {
	/**
	 * Built with no looper argument, so it uses the looper of the thread that constructs the view,
	 * and every runnable below runs there.
	 */
	private Handler handler = new Handler();
	private LinearLayout layer_h;
	private LinearLayout layer_m;
	private LinearLayout layer_s;
	/**
	 * Holds the latest bitmap made for any view; destroy() recycles whatever it holds at that
	 * time.
	 */
	private Bitmap resetbm;
	/**
	 * Source images in hour, minute, second order; each tick builds rotated copies from them and
	 * leaves them unchanged.
	 */
	private Bitmap[] bitmaps;
	private ImageView[] imgView;
	private boolean isStop = false;
	private String type;

	/**
	 * sizes[0..3] give the day view's x, y, width and height, and sizes[4..7] the weekday view's.
	 */
	public ClockView(Context context, String folderPath, String[] files, int[] sizes, String type) {
		super(context);
		this.isStop = false;
		this.type = type;
		bitmaps = new Bitmap[3];
		imgView = new ImageView[5];

		for (int i = 0; i < 3; i++) {
			bitmaps[i] = ImageLoader.getInstance().loadImageSync(
					BookSetting.getInstance().imageFileStart() + folderPath + "/" + files[i],
					BookSetting.getInstance().getImageOpts());
			imgView[i] = new ImageView(getContext());
		}

		imgView[3] = new ImageView(getContext());
		imgView[4] = new ImageView(getContext());
		// The date views are added before the hand layers, so the hands draw on top of them.
		addView(imgView[3], new AbsoluteLayout.LayoutParams(sizes[2], sizes[3], sizes[0], sizes[1]));
		addView(imgView[4], new AbsoluteLayout.LayoutParams(sizes[6], sizes[7], sizes[4], sizes[5]));

		layer_h = new LinearLayout(getContext());
		layer_h.setGravity(Gravity.CENTER);
		addView(layer_h, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER));
		layer_m = new LinearLayout(getContext());
		layer_m.setGravity(Gravity.CENTER);
		addView(layer_m, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER));
		layer_s = new LinearLayout(getContext());
		layer_s.setGravity(Gravity.CENTER);
		addView(layer_s, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER));

		layer_h.addView(imgView[0]);
		layer_m.addView(imgView[1]);
		layer_s.addView(imgView[2]);

		// set day
		String time = (String) DateFormat.format("dd:hh:mm:ss", new Date());
		// Only the two-digit day field is used: on the 7th, "##" in the template becomes 07.
		String[] times = time.split(":");
		String backStr = files[3];
		backStr = backStr.replace("##", times[0]);
		resetbm = ImageLoader.getInstance().loadImageSync(
				BookSetting.getInstance().imageFileStart() + folderPath + "/" + backStr,
				BookSetting.getInstance().getImageOpts());
		imgView[3].setImageBitmap(resetbm);

		// set day of week
		String dayOfWeek = "" + Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and that single digit replaces
		// "#".
		backStr = files[4];
		backStr = backStr.replace("#", dayOfWeek);

		resetbm = ImageLoader.getInstance().loadImageSync(
				BookSetting.getInstance().imageFileStart() + folderPath + "/" + backStr,
				BookSetting.getInstance().getImageOpts());
		imgView[4].setImageBitmap(resetbm);

		// run rotate
		if (type.equals("1")) {// h,m,s
			// For any other type nothing is posted, so the three hand views never get an image.
			handler.postDelayed(run_clock1, 0);
		} else if (type.equals("2")) {// h,m and a smoothly rotating s
			handler.postDelayed(run_clock1, 0);// h,m
			handler.postDelayed(run_clock2, 0);// s
		}
	}

	Runnable run_clock1 = new Runnable() {
		public void run() {
			if (!isStop) {
				String time = (String) DateFormat.format("hh:mm:ss", new Date());
				String[] times = time.split(":");
				int hour = Integer.parseInt(times[0]);
				int min = Integer.parseInt(times[1]);
				int sec = Integer.parseInt(times[2]);

				// hour min,cause h1~h12
				Matrix matrix = new Matrix();
				matrix.setScale((float) ReaderValues.getRateSize(), (float) ReaderValues.getRateSize()); // 比例
				// hh is the 12-hour field, and each mark is 6 degrees with 5 marks per hour; min /
				// 12 is integer division, so the hour hand steps one mark every 12 minutes. At
				// 3:30 the angle is (15 + 2) * 6 = 102 degrees, and at 12 o'clock it is 360, which
				// equals 0.
				matrix.postRotate((hour * 5 + min / 12) * 6);
				resetbm = Bitmap.createBitmap(bitmaps[0], 0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight(), matrix,
						true);
				imgView[0].setImageBitmap(resetbm);

				// min
				Matrix matrix2 = new Matrix();
				matrix2.setScale((float) ReaderValues.getRateSize(), (float) ReaderValues.getRateSize()); // 比例
				matrix2.postRotate(min * 6);
				resetbm = Bitmap.createBitmap(bitmaps[1], 0, 0, bitmaps[1].getWidth(), bitmaps[1].getHeight(), matrix2,
						true);
				imgView[1].setImageBitmap(resetbm);

				// second
				if (type.equals("1")) {// type 2 rotates the second hand in run_clock2
					Matrix matrix3 = new Matrix();
					matrix3.setScale((float) ReaderValues.getRateSize(), (float) ReaderValues.getRateSize()); // 比例
					matrix3.postRotate(sec * 6);
					resetbm = Bitmap.createBitmap(bitmaps[2], 0, 0, bitmaps[2].getWidth(), bitmaps[2].getHeight(),
							matrix3, true);
					imgView[2].setImageBitmap(resetbm);
				}

				if (isStop) {
					destroy();
				} else
					handler.postDelayed(run_clock1, 1000);
				// call run_clock1 ，each 1000ms（seconds）
			}

		}
	};

	/**
	 * Runs once: it sets the second hand to the current second, then a 60 s linear rotation about
	 * the view's center adds a full turn each minute on top of that starting angle, repeating
	 * forever.
	 */
	Runnable run_clock2 = new Runnable() {
		public void run() {
			// second
			String time = (String) DateFormat.format("mm:ss", new Date());
			String[] times = time.split(":");
			int sec = Integer.parseInt(times[1]);

			// set init
			Matrix matrix3 = new Matrix();
			matrix3.setScale((float) ReaderValues.getRateSize(), (float) ReaderValues.getRateSize()); // 比例
			matrix3.postRotate(sec * 6);
			resetbm = Bitmap.createBitmap(bitmaps[2], 0, 0, bitmaps[2].getWidth(), bitmaps[2].getHeight(), matrix3,
					true);
			imgView[2].setImageBitmap(resetbm);

			// set rotate
			Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, (float) 0.5,
					Animation.RELATIVE_TO_SELF, (float) 0.5);
			rotate.setDuration(60000);
			rotate.setInterpolator(new LinearInterpolator());
			rotate.setFillAfter(true);
			rotate.setRepeatCount(Animation.INFINITE);
			imgView[2].startAnimation(rotate);
		}
	};

	/**
	 * Stops both loops first, then clears the image views before recycling the bitmaps, so no view
	 * is left holding a recycled bitmap.
	 */
	public void destroy() {
		isStop = true;
		handler.removeCallbacks(run_clock1);
		handler.removeCallbacks(run_clock2);
		handler.removeCallbacksAndMessages(null);
		handler = null;
		run_clock1 = null;
		run_clock2 = null;

		for (int i = 0; i < 5; i++) {
			if (imgView != null && imgView.length > i)
				imgView[i].setImageBitmap(null);
			if (resetbm != null && !resetbm.isRecycled()) {
				resetbm.recycle();
				resetbm = null;
			}
		}

		if (bitmaps != null) {
			for (int i = 0; i < 3; i++) {
				if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
					bitmaps[i].recycle();
					bitmaps[i] = null;
				}
			}
		}
	}
}
