/*
 * Plays a list of image files as a looping animation. The constructor decodes every frame and
 * sizes the view from the first one. A background thread then posts each frame to the handler and
 * sleeps for that frame's time, given in seconds. The volatile running flag is shared between that
 * loop and the pause, resume and destroy calls, and the loop exits once it reads false.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.symetor.maestro.other.Img;

public class GifImgView2 extends AppCompatImageView{
	volatile boolean running = false;
	private boolean disabled = false;
	private Thread loopThread;
	Handler handler;
	Bitmap[] btm;

	String[] path;
	int img_width = 0;

	float[] threadTime;

	int runcount = 0;
	int totalCount = 0;
	Matrix mtx;

	/**
	 * arr_fileimg must hold at least one name, and tThreadTime must have at least as many entries,
	 * otherwise the frame-0 sizing and the timing lookups index past the arrays.
	 */
	public GifImgView2(Context context, String filePath, String[] arr_fileimg,
					   float[] tThreadTime, int w) {
		super(context);
		this.handler = new Handler();
		this.running = true;
		this.img_width = w;
		this.threadTime = tThreadTime;
		totalCount = arr_fileimg.length;
		mtx = new Matrix();
		this.btm = new Bitmap[arr_fileimg.length];
		this.path = new String[arr_fileimg.length];

		for (int i = 0; i < arr_fileimg.length; i++) {
			this.btm[i] = Img.bitmapFromFile(filePath + "/"
					+ arr_fileimg[i],1,false);
			this.path[i] = filePath + "/" + arr_fileimg[i];

			// a non-positive frame time disables the animation
			if (tThreadTime[i] <= 0) {
				running = false;
				disabled = true;
			}
		}

		// The height keeps the first frame's aspect ratio: w=300 with a 600×400 frame gives
		// 300/600×400 = 200.
		setLayoutParams(new ViewGroup.LayoutParams(w, (int) (w
				/ ((float) this.btm[0].getWidth()) * ((float) this.btm[0]
				.getHeight()))));
		// When a frame time has cleared running, this thread exits at once without posting a
		// frame, so no image is set.
		runView();

	}

	public void setView() {
		this.setImageBitmap(this.btm[runcount % totalCount]);
		this.refreshDrawableState();
		this.invalidate();
	}

	 

	public void resume() {
		running = true;
		// Starting a thread only when the previous one has exited keeps a single loop advancing
		// runcount; disabled views never restart.
		if (!disabled && (loopThread == null || !loopThread.isAlive())) {
			runView();
		}
	}

	public void pause() {
		running = false;
	}

	/**
	 * The loop thread stops once running goes false; resume() sets the flag and starts a new thread
	 * if the previous one has exited.
	 */
	public void runView() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				while (running) {
					try {
						handler.post(new Runnable() {
							@Override
							public void run() {
								setView();
							}
						});
						// Frame time is in seconds, so 0.25 sleeps 250 ms. runcount advances after
						// the sleep, and the posted setView reads it whenever it runs on the
						// handler's thread.
						sleep(((int) (threadTime[runcount % totalCount] * 1000)));
						runcount++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		loopThread = thread;
		thread.start();

	}

	public void destroy() {
		// Clearing running first stops the loop from posting more frames once its current sleep
		// ends.
		running = false;
		if (btm != null) {
			for (int i = 0; i < btm.length; i++) {

				if (btm[i] != null && !btm[i].isRecycled()) {
					btm[i].recycle();
					btm[i] = null;

				}
			}
		}
	}

}
