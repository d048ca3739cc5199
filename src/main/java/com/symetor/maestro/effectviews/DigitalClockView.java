/*
 * Shows a digital clock made of eleven image slots: two digits each for hours, minutes and
 * seconds, two colon images, then day of month, weekday and month. The constructor reads a
 * position, size and file-name template for each slot from values, then posts run_digi_clock.
 * Every 500 ms that runnable fills each template from the current time, reloads the image and
 * toggles the second colon. destroy() stops the loop and clears the views.
 */
package com.symetor.maestro.effectviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.data.ReaderValues;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("HandlerLeak")
public class DigitalClockView extends AbsoluteLayout {
	private ImageView[] imgView;
	private String[] clockName;
	/**
	 * Templates kept as given, so each tick rebuilds clockName from them.
	 */
	private String[] clockBackupName;

	private String filePath;
	private boolean isShowDot = false;
	private Handler handler = new Handler();
	private boolean isStop = false;

	/**
	 * digital_clock_group
	 * 
	 * @param context
	 * @param folderPath
	 * @param values
	 */
	public DigitalClockView(Context context, String folderPath, String[] values) {
		super(context);
		this.isStop = false;
		this.filePath = folderPath;
		imgView = new ImageView[11]; // 顺序：小时、分钟、秒各两位，两个点（:），日期，星期，月
		clockName = new String[11];
		clockBackupName = new String[11];

		for (int j = 0; j < 11; j++)
			imgView[j] = new ImageView(getContext());

		// values comes in groups of five per slot: x, y, width, height, then the template. With
		// "10.6","20","30","40","h#.png" first, sizes[0] becomes 11 times the scale size and
		// clockBackupName[(4 + 1) / 5 - 1], which is slot 0, gets "h#.png". Slots past
		// values.length keep zero sizes.
		int[] sizes = new int[11 * 5];
		for (int i = 0; i < values.length; i++) {
			if ((i + 1) % 5 != 0)
				sizes[i] = (int) (Math.round(Float.valueOf(values[i])) * ReaderValues.getScaleSize());
			else
				clockBackupName[(i + 1) / 5 - 1] = values[i];
		}

		for (int i = 0; i < 11; i++) {
			addView(imgView[i], new AbsoluteLayout.LayoutParams(sizes[i * 5 + 2], sizes[i * 5 + 3], sizes[i * 5],
					sizes[i * 5 + 1]));
		}

		handler.postDelayed(run_digi_clock, 0);
	}

	Runnable run_digi_clock = new Runnable() {
		public void run() {
			if (!isStop) {
				// E is not used; MM, dd, hh (12-hour), mm and ss are two digits each, so at
				// 09:47:05 slots 0 and 1 get 0 and 9.
				String dateNow = (String) DateFormat.format("E:MM:dd:hh:mm:ss", new Date());

				String[] dateArr = dateNow.split(":");

				String dayOfWeek = "" + Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

				clockName[0] = clockBackupName[0].replace("#", "" + dateArr[3].charAt(0));// 小时1
				clockName[1] = clockBackupName[1].replace("#", "" + dateArr[3].charAt(1));// 小时2
				clockName[2] = clockBackupName[2].replace("#", "" + dateArr[4].charAt(0));// 分钟1
				clockName[3] = clockBackupName[3].replace("#", "" + dateArr[4].charAt(1));// 分钟2
				clockName[4] = clockBackupName[4].replace("#", "" + dateArr[5].charAt(0));// 秒1
				clockName[5] = clockBackupName[5].replace("#", "" + dateArr[5].charAt(1));// 秒2

				// The colon slots take fixed values 0 and 1 rather than time digits.
				clockName[6] = clockBackupName[6].replace("#", "0");
				clockName[7] = clockBackupName[7].replace("#", "1");
				clockName[8] = clockBackupName[8].replace("##", "" + dateArr[2]);// 日期
				clockName[9] = clockBackupName[9].replace("#", "" + dayOfWeek);// 星期

				clockName[10] = clockBackupName[10].replace("##", "" + dateArr[1]);// 月份

				for (int i = 0; i < 11; i++) {
					if (i != 6 && i != 7) {
						imgView[i].setImageBitmap(ImageLoader.getInstance().loadImageSync(
								BookSetting.getInstance().imageFileStart() + filePath + "/" + clockName[i],
								BookSetting.getInstance().getImageOpts()));
					}
				}
				imgView[6].setImageBitmap(ImageLoader.getInstance().loadImageSync(
						BookSetting.getInstance().imageFileStart() + filePath + "/" + clockName[6],
						BookSetting.getInstance().getImageOpts()));// ":"
				// Slot 6 always shows, while slot 7 alternates on every 500 ms tick, so the second
				// colon blinks once a second.
				if (!isShowDot) {
					isShowDot = true;
					imgView[7].setImageBitmap(ImageLoader.getInstance().loadImageSync(
							BookSetting.getInstance().imageFileStart() + filePath + "/" + clockName[7],
							BookSetting.getInstance().getImageOpts()));// ":"
				} else {
					isShowDot = false;
					imgView[7].setImageBitmap(null);// ":"
				}

			}
			if (isStop) {
				destroy();
			} else
				handler.postDelayed(run_digi_clock, 500);
		}
	};

	/**
	 * Stops the loop before clearing all eleven views, so no later tick refills them.
	 */
	public void destroy() {
		isStop = true;
		handler.removeCallbacks(run_digi_clock);
		handler.removeCallbacksAndMessages(null);
		handler = null;
		run_digi_clock = null;

		for (int i = 0; i < 11; i++) {
			if (imgView != null && imgView.length > 10)
				imgView[i].setImageBitmap(null);
		}
	}
}
