/*
 * Builds one Android AnimationSet from comma-separated keyframe strings and plays it on views. The
 * strings are the alpha, scale, rotation and translation entries in animData slots 0 to 3, and
 * slots 4 and 5 hold a width and a height. setAnimData and setRepeatCount must be called before
 * addView. addView clears the view's old animation, rebuilds the set, starts it, and lets the
 * set's end listener replay it either endlessly or a fixed number of times. destroy releases the
 * tracked views and the current set.
 */
package com.symetor.maestro.data;

import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.HashSet;

public class AddAnimation {
	/**
	 * 0 replays without end, n above 1 plays n times in all, and any other value plays once.
	 */
	private int repeatCount;
	private HashSet<View> views;
	private AnimationSet animSet;
	private String[] animData;
	private boolean isShakeorTriggle;

	/**
	 * addView sets this to repeatCount minus one, and each end event lowers it. Example:
	 * repeatCount 3 gives 2, so the set restarts twice and stops after its third play.
	 */
	private int loopCount;

	public boolean isShakeorTriggle() {
		return isShakeorTriggle;
	}

	public void setShakeorTriggle(boolean isShakeorTriggle) {
		this.isShakeorTriggle = isShakeorTriggle;
	}

	public void setAnimData(String[] animData) {
		this.animData = animData;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public boolean isRepeat() {
		return (repeatCount == 0) || (repeatCount > 1);
	}

	public void addView(final View view, boolean isShakeorTriggle) {
		addView(view, isShakeorTriggle, null);
	}

	public void addView(final View view, boolean isShakeorTriggle, final AnimationListener mAnimationListener) {
		
		if (views == null) {
			views = new HashSet<View>();
		}
		views.add(view);
		// Removing the old animation's listener stops its end callback from restarting it once the
		// new set is running.
		clearAnim(view);
		this.isShakeorTriggle = isShakeorTriggle;
		addAnimSet(view);
		loopCount = repeatCount - 1;

		animSet.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				if (mAnimationListener != null)
					mAnimationListener.onAnimationStart(animation);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				if(mAnimationListener != null)
					mAnimationListener.onAnimationRepeat(animation);
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {

				// In endless mode the restart is posted 10 ms later on a Handler bound to the
				// calling thread's Looper, and any exception it throws is swallowed.
				if (repeatCount == 0) {

					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						public void run() {
							try {
								view.startAnimation(animSet);
							} catch (Exception e) {
							}
						}
					}, 10);

				} else if (repeatCount > 1 && loopCount > 0) {

					loopCount--;
					try {
						view.startAnimation(animSet);
					} catch (Exception e) {
					}

				}
				// This is forwarded after every play, including plays that are followed by a
				// restart.
				if (mAnimationListener != null)
					mAnimationListener.onAnimationEnd(animation);
			}

		});
		try {
			view.startAnimation(animSet);
		} catch (Exception e) {
		}

	}

	// 动画设置在这里开始
	private void addAnimSet(View view) {

		// shareInterpolator is true, so the linear interpolator set here governs every child
		// animation.
		animSet = new AnimationSet(true);
		animSet.setInterpolator(new LinearInterpolator());
		animSet.reset();

		// 透明度,如 0,0.0,1.0,0,1.0f,0.5
		if (!animData[0].equals("")) {

			// values[0] is a label and is skipped. Each segment is four values: start offset,
			// duration (both in seconds), from alpha and to alpha. Segment k reads indices 4k-3 to
			// 4k, and an incomplete trailing group is ignored. Seconds are truncated to
			// milliseconds, so 1.5 becomes 1500.
			String[] values = animData[0].split(",");
			// The set multiplies the alphas of its children, so each segment after the first
			// starts from 1 and divides its target by this running product. Example: a first
			// segment from 1 to 0.5 leaves alphaNow at 0.5, and a next target of 0.25 becomes
			// AlphaAnimation(1, 0.5).
			float alphaNow = 1; // 透明度累加
			for (int i = 1; i < values.length; i++) {
				float b = 1;
				if (i % 4 == 0) {
					b = ((i / 4) - 1) * 4;
					float t = Float.valueOf(values[(int) b + 1]);
					float tt = Float.valueOf(values[(int) b + 2]);
					float af = Float.valueOf(values[(int) b + 3]);
					float at = Float.valueOf(values[(int) b + 4]);

					if (i != 4) {
						af = 1;
					}

					at = at / alphaNow;
					


					// Every segment except the last is kept at 0.01 or above, so alphaNow never
					// reaches 0 before a later division.
					if (values.length - 1 == i) {
						
					}else{
						if (at == 0) {
							at = 0.01f;
						}
					}

					if (af != at) {

						AlphaAnimation aa = new AlphaAnimation(af, at);
						aa.setStartOffset((int) (t * 1000));
						aa.setDuration((int) (tt * 1000));
						animSet.addAnimation(aa);

					} else {

						// When both ends are equal, a from value of 1.0 becomes 0.99 so that from
						// and to differ, and a segment from 0 to 0 adds nothing.
						if (af == 1.0) {
							af = 0.99f;
						}

						
						if (af==0&&at==0) {
							
						}else{
							AlphaAnimation aa = new AlphaAnimation(af, at);
							aa.setStartOffset((int) (t * 1000));
							aa.setDuration((int) (tt * 1000));
							animSet.addAnimation(aa);
						}
						

					}

					if (!(af == 0 && at == 0)) {
						alphaNow = alphaNow * at;
					}

				}

			}
		}

		if (!animData[1].equals("")) {

			// Scale segments are six values after the label: start offset, duration, two "a@b"
			// pairs and two values that are never read here. Each pair becomes one ratio a/b, so
			// "200@100" gives 2.0. The first pair's ratio applies to X and the second pair's to Y.
			String[] values = animData[1].split(",");

			for (int i = 1; i < values.length; i++) {
				float b = 1;
				if (i % 6 == 0) {
					b = ((i / 6) - 1) * 6;
					float t = Float.valueOf(values[(int) b + 1]);

					float tt = Float.valueOf(values[(int) b + 2]);

					// 放大倍数
					float scaleStartX, scaleStartY, scaleEndX, scaleEndY;

					String[] sizeData = values[(int) b + 3].split("@");
					String[] sizeData2 = values[(int) b + 4].split("@");

					scaleStartX = Float.valueOf(sizeData[0]);
					scaleStartY = Float.valueOf(sizeData[1]);

					scaleEndX = Float.valueOf(sizeData2[0]);
					scaleEndY = Float.valueOf(sizeData2[1]);

					Log.d("debug_pmt", "scale size view::" + view.getWidth() + "," + view.getHeight() + " data::" + scaleStartY + "," + scaleEndY);

					scaleStartX = scaleStartX / scaleStartY;
					scaleEndX = scaleEndX / scaleEndY;

					// animData[4], floored at 1, times the scale size matters only when the
					// product truncates to 1 or less, and in that case it also multiplies the
					// ratio.
					float animWidth = Math.max(1, Float.valueOf(animData[4]));
					float vw = animWidth * ReaderValues.getScaleSize();
					float scaleX = scaleStartX;
					if ((int) vw <= 1) {
						scaleX = vw * scaleStartX;
					}

					float animHeight = Math.max(1, Float.valueOf(animData[5]));
					float vh = animHeight * ReaderValues.getScaleSize();
					float scaleY = scaleEndX;
					if ((int) vh <= 1) {
						scaleY = vh * scaleEndX;
					}
					Log.d("debug_pmt", "scale size ScaleSize::" + ReaderValues.getScaleSize());
					Log.d("debug_pmt", "scale size final::" + scaleX + "," + scaleY);

					// The segment is skipped only when both ratios are exactly 1. It scales from 1
					// about the view's top-left corner, and fill-after keeps the final size.
					if ((scaleStartX != 1) || (scaleEndX != 1)) {
						ScaleAnimation sa = new ScaleAnimation(1, scaleX, 1, scaleY, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0);

						sa.setStartOffset((int) (t * 1000) + 0);
						sa.setDuration((int) (tt * 1000));
						sa.setInterpolator(new LinearInterpolator());
						sa.setFillEnabled(true);
						sa.setFillAfter(true);

						animSet.addAnimation(sa);
					}

				}

			}

		}

		// 旋转设置
		if (!animData[2].equals("")) {

			// Rotation segments are start offset, duration, from angle and to angle, turning about
			// the view's centre. A to angle of 0 adds a rotation from 0 to 0 whatever the from
			// angle is.
			String[] values = animData[2].split(",");

			for (int i = 1; i < values.length; i++) {
				float b = 1;
				if (i % 4 == 0) {
					b = ((i / 4) - 1) * 4;
					float t = Float.valueOf(values[(int) b + 1]);

					String tt = values[(int) b + 2];

					float angel1 = Float.valueOf(values[(int) b + 3]);

					float angel2 = Float.valueOf(values[(int) b + 4]);

					if (angel2 == 0) {
						RotateAnimation aa = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						aa.setStartOffset((int) (t * 1000) + 0);
						aa.setDuration((int) (Float.valueOf(tt) * 1000));
						aa.setInterpolator(new LinearInterpolator());
						aa.setFillEnabled(true);
						aa.setFillAfter(true);
						animSet.addAnimation(aa);
					} else {

						RotateAnimation aa = new RotateAnimation(angel1, angel2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						aa.setStartOffset((int) (t * 1000) + 0);
						aa.setDuration((int) (Float.valueOf(tt) * 1000));
						aa.setInterpolator(new LinearInterpolator());
						aa.setFillEnabled(true);
						aa.setFillAfter(true);
						animSet.addAnimation(aa);
					}

				}

			}

		}

		// 移动坐标
		if (!animData[3].equals("")) {
			// Translation segments are start offset, duration, dx and dy. The deltas are
			// multiplied by the scale size and the zoom size and used as absolute pixels, and a
			// segment that works out to (0, 0) is skipped.
			String[] values = animData[3].split(",");
			for (int i = 1; i < values.length; i++) {
				float b = 1;
				if (i % 4 == 0) {
					b = ((i / 4) - 1) * 4;
					float t = Float.valueOf(values[(int) b + 1]);
					String tt = values[(int) b + 2];

					float translateX = Float.valueOf(values[(int) b + 3]);
					float translateY = Float.valueOf(values[(int) b + 4]);
					translateX = translateX * ReaderValues.getScaleSize() * ReaderValues.getZoomSize();
					translateY = translateY * ReaderValues.getScaleSize() * ReaderValues.getZoomSize();

					if (translateX == 0 && translateY == 0) {

					} else {
						TranslateAnimation aa = new TranslateAnimation(0, translateX, 0, translateY);
						aa.setStartOffset((int) (t * 1000) + 0);
						aa.setDuration((int) (Float.valueOf(tt) * 1000));
						aa.setFillEnabled(true);
						aa.setFillAfter(true);
						aa.setInterpolator(new LinearInterpolator());
						animSet.addAnimation(aa);
					}

				}
			}
		}

		animSet.setFillEnabled(true);
		animSet.setFillAfter(true);

	}

	/**
	 * Only the first translation segment's dx is read, scaled as in addAnimSet. Fewer than four
	 * values after the label give 0.
	 */
	public float getTranslateX() {
		String[] values = animData[3].split(",");
		for (int i = 1; i < values.length; i++) {
			float b = 1;
			if (i % 4 == 0) {
				b = ((i / 4) - 1) * 4;
				float translateX = Float.valueOf(values[(int) b + 3]);
				translateX = translateX * ReaderValues.getScaleSize() * ReaderValues.getZoomSize();
				return translateX;
			}
		}
		return 0;
	}

	public float getTranslateY() {
		String[] values = animData[3].split(",");
		for (int i = 1; i < values.length; i++) {
			float b = 1;
			if (i % 4 == 0) {
				b = ((i / 4) - 1) * 4;
				float translateY = Float.valueOf(values[(int) b + 4]);
				translateY = translateY * ReaderValues.getScaleSize() * ReaderValues.getZoomSize();
				return translateY;
			}
		}
		return 0;
	}

	/**
	 * Detaching the set's listener means no pending end event can restart it. A later addView
	 * creates a new set of views.
	 */
	public void destroy() {
		if (views != null) {
			for (View v : views) {
				clearAnim(v);
			}
			views.clear();
			views = null;
		}
		if (animSet != null) {
			animSet.cancel();
			animSet.setAnimationListener(null);
			animSet = null;
		}
	}

	/**
	 * 清除视图动画，注意animation.setAnimationListener(mAnimationListener);使用了匿名类并对外对象进行了引用会导致引用释放不了造成内存泄露
	 */
	public static void clearAnim(View view) {
		if (view == null)
			return;
		if (view.getAnimation() == null)
			return;
		view.getAnimation().cancel();
		view.getAnimation().setAnimationListener(null);
		view.setAnimation(null);
		view.clearAnimation();
	}

	public static float convertDpToPixel(float dp) {

		Resources resources = Resources.getSystem();
		// The value is scaled by dpi over the 160 dpi baseline from the system display metrics, so
		// 10 dp at 480 dpi gives 30. It is rounded but returned as a float.
		float px = dp * (resources.getDisplayMetrics().densityDpi / 160f);
		return Math.round(px);
	}

}
