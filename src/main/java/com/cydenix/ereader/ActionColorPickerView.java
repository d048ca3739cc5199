/*
 * Shows a color picker panel that slides up and down and applies the picked color to either the
 * page background or the regular text color. The constructor connects the picker's listener to
 * changeColor, which saves the hex string in SharedPref, converts it with hextoRGB and repaints
 * the view. run toggles between openMenu and closeMenu. isMenuOpen flips only in each animation's
 * end callback, so runWithResult reports the previous state while a 100 ms slide is still running.
 */
package com.cydenix.ereader;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cydenix.ereader.libs.FBAndroidAction;
import com.cydenix.ereader.libs.SharedPref;
import com.cydenix.ereader.pf.FBReaderApp;
import com.cydenix.ereader.pz.ZLColor;

public class ActionColorPickerView extends FBAndroidAction {
	private boolean isMenuOpen = false;
	ColorPickerView colorpicker;
	private final View colorPickerPanel;
	Context context;
	LinearLayout li_color_container;

	public ActionColorPickerView(EPUBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
		context = baseActivity.getApplicationContext();
		colorPickerPanel = EPUBReader.app
				.findViewById(R.id.colorpicker);

		li_color_container = (LinearLayout) colorPickerPanel
				.findViewById(R.id.li_color_container);
		// The outer panel stays visible; only the inner container is hidden until openMenu slides
		// it in.
		colorPickerPanel.setVisibility(View.VISIBLE);
		li_color_container.setVisibility(View.INVISIBLE);

		
		colorpicker = (ColorPickerView) colorPickerPanel
				.findViewById(R.id.color);

		colorpicker.setOnColorChangedListenner(new ColorPickerView.OnColorChangedListener() {

			@Override
			public void onColorChanged(String mode, int color, int a, float b) {

				// Alpha is masked off and the rest is formatted as six uppercase hex digits, e.g.
				// 0xFF336699 gives "336699"; any mode other than "bg" or "txt" is ignored.
				if (mode.equals("bg"))
					changeColor(
							null,
							String.format("%06X",
									(0xFFFFFF & color)), 7);
				else if (mode.equals("txt"))
					changeColor(String.format("%06X",
							(0xFFFFFF & color)), null, 7);

			}
		});

	}

	void changeColor(String txtColor, String bgColor, int pos) {

		// Every call selects the "custom" profile name before any color is written.
		EPUBReader.myFBReaderApp.ViewOptions.ColorProfileName
				.setValue("custom");

		if (bgColor != null) {
			SharedPref.saveData("custom_background_color", bgColor);
			EPUBReader.myFBReaderApp.ViewOptions.getColorProfile().BackgroundOption
					.setValue(hextoRGB(bgColor));
		}

		if (txtColor != null) {
			SharedPref.saveData("custom_Text_color", txtColor);
			EPUBReader.myFBReaderApp.ViewOptions.getColorProfile().RegularTextOption
					.setValue(hextoRGB(txtColor));
			// Only a text color change clears the text caches; both paths then reset and repaint
			// the widget.
			EPUBReader.myFBReaderApp.clearTextCaches();
		}

		EPUBReader.myFBReaderApp.getViewWidget().reset();
		EPUBReader.myFBReaderApp.getViewWidget().repaint();

	}

	public ZLColor hextoRGB(String hex) {

		// Parses the six hex digits and splits out the bytes, e.g. "FF8000" gives red 255, green
		// 128, blue 0.
		long l = Long.parseLong(hex, 16);
		Integer i = (int) l;
		return new ZLColor((i >> 16) & 0xFF, (i >> 8) & 0xFF, (i >> 0) & 0xFF);

	}

	@Override
	protected void run(Object... params) {
		if (isMenuOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	@Override
	protected boolean runWithResult(Object... params) {
		return isMenuOpen;
	}

	private void openMenu() {

		li_color_container.setVisibility(View.VISIBLE);
		// Slides the container up from one full height below its place to translation 0.
		ObjectAnimator mAnimPathName = ObjectAnimator.ofFloat(
				li_color_container, "translationY",
				new float[] { li_color_container.getHeight(), 0 });
		mAnimPathName.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				isMenuOpen = !isMenuOpen;
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		mAnimPathName.setDuration(100).start();

	}

	private void closeMenu() {
		// This shared flag is cleared as closing starts, not when the slide ends.
		ActionShowMenuView.isSecMenuOpen = false;
		ObjectAnimator mAnimPathName = ObjectAnimator.ofFloat(
				li_color_container, "translationY", new float[] { 0,
						li_color_container.getHeight() });
		mAnimPathName.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// The container is hidden only after the slide down finishes, so it stays on
				// screen during the animation.
				li_color_container.setVisibility(View.INVISIBLE);
				isMenuOpen = !isMenuOpen;
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		mAnimPathName.setDuration(100).start();
	}

}
