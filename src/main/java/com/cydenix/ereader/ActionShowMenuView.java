/*
 * Drives the reader's overlay menu: a top action bar, a bottom bar and a day/night button that
 * slide on and off the page. The constructor moves the bars off-screen and attaches one touch
 * listener to all menu buttons. run toggles the menu, but first dismisses the chapter-progress
 * panel, secondary menu or color picker if one of them applies. Opening slides the bars in and
 * then drops the day button; closing reverses that order and can run a callback once the bars are
 * gone. isAnimLock blocks a new toggle until the current sequence ends, and isMenuOpen flips only
 * then.
 */
package com.cydenix.ereader;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydenix.ereader.libs.FBAndroidAction;
import com.cydenix.ereader.libs.FBReaderIntents;
import com.cydenix.ereader.pf.BookModel;
import com.cydenix.ereader.pf.FBReaderApp;
import com.cydenix.ereader.pz.ZLApplication;

public class ActionShowMenuView extends FBAndroidAction {

	/**
	 * Looked up on the activity held in EPUBReader.app when the action is constructed, so that
	 * layout must already contain main_menu.
	 */
	private final View mainMenu = EPUBReader.app
			.findViewById(R.id.main_menu);
	/**
	 * Flipped rather than assigned at the end of each open or close sequence, so it keeps its old
	 * value while the bars are still moving.
	 */
	private boolean isMenuOpen = false;
	/**
	 * Set in run before a sequence starts and cleared in the last animation's end listener; while
	 * set, run ignores taps and runWithResult reports false.
	 */
	private boolean isAnimLock = false;

	/**
	 * Static, so this flag is shared by every instance of the action and is reachable from other
	 * classes.
	 */
	public static boolean isSecMenuOpen = false;

	/**
	 * Set when the schedule button hands over to the chapter-progress panel; run and a "reset" use
	 * it to close that panel before touching the menu.
	 */
	private boolean isChapterPercentOpen = false;

	private ImageButton back, download, comment, dropdown, day;
	private LinearLayout directory, settings, schedule, vote;

	public ActionShowMenuView(EPUBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);

		back = (ImageButton) mainMenu
				.findViewById(R.id.img_btn_read_back);
		download = (ImageButton) mainMenu
				.findViewById(R.id.img_btn_download);
		comment = (ImageButton) mainMenu
				.findViewById(R.id.img_btn_comment);
		dropdown = (ImageButton) mainMenu
				.findViewById(R.id.img_btn_dropdown);
		day = (ImageButton) mainMenu
				.findViewById(R.id.dayBtn);
		directory = (LinearLayout) mainMenu
				.findViewById(R.id.li_directory);
		settings = (LinearLayout) mainMenu
				.findViewById(R.id.li_settings);
		schedule = (LinearLayout) mainMenu
				.findViewById(R.id.li_schedule);
		vote = (LinearLayout) mainMenu
				.findViewById(R.id.li_vote);

		// The download button is shown only when the "is_preview" option is exactly "YES".
		if(FBReaderIntents.extraOpts.get("is_preview").equals("YES")){
			download.setVisibility(View.VISIBLE);
		}else{
			download.setVisibility(View.GONE);
		}
		// The container is visible, but its day button, action bar and bottom bar stay INVISIBLE,
		// so no part of the menu shows until openMenu.
		mainMenu.setVisibility(View.VISIBLE);
		mainMenu.findViewById(R.id.dayBtn)
				.setVisibility(View.INVISIBLE);
		mainMenu.findViewById(R.id.rl_actionbar)
				.setVisibility(View.INVISIBLE);
		mainMenu.findViewById(R.id.li_bottom)
				.setVisibility(View.INVISIBLE);

		// Moves the action bar up by its own height and the bottom bar down by its own height,
		// parking both off-screen; the 1 ms duration makes the move effectively instant.
		ObjectAnimator anim_top = ObjectAnimator.ofFloat(mainMenu.findViewById(R.id.rl_actionbar),
										"translationY", 0, -mainMenu.findViewById(R.id.rl_actionbar).getHeight());
		ObjectAnimator anim_bottom = ObjectAnimator.ofFloat(mainMenu.findViewById(R.id.li_bottom),
										"translationY", 0,  mainMenu.findViewById(R.id.li_bottom).getHeight());
		
		anim_top.setDuration(1);
		anim_top.start();
		anim_bottom.setDuration(1);
		anim_bottom.start();

		/** 为菜单按钮添加触摸监听 */
		btn_Click(back, download, comment, dropdown, directory, settings,
				schedule, vote, day);
	}

	@Override
	protected boolean runWithResult(final Object... params) {
		// params[0] is cast to String, so any first parameter must be a String. A "reset" closes
		// whichever panel this action opened before the result is reported.
		if (params.length > 0 && ((String) params[0]).equals("reset")) {
			// The chapter-progress action is run again only when its result is false, the same
			// test run uses; the secondary menu below uses the opposite test.
			if (isChapterPercentOpen && !Reader.runActionWithResult("show_cheapterpercent")) {
				isChapterPercentOpen = false;
				Reader.runAction("show_cheapterpercent");
			}
			if (isSecMenuOpen && Reader.runActionWithResult("secmenuview")) {
				isSecMenuOpen = false;
				Reader.runAction("secmenuview");
			}
		}
		// True only once the menu is fully open and no animation is running; during the roughly
		// 300 ms opening sequence it is still false.
		return !isAnimLock && isMenuOpen;
	}

	@Override
	protected void run(final Object... params) {
		// Priority order: an open chapter-progress panel, then an open secondary menu, then a
		// color picker whose action reports true. Only when none applies does the tap toggle the
		// main menu.
		if (isChapterPercentOpen) {
			if (!Reader.runActionWithResult("show_cheapterpercent")) {
				isChapterPercentOpen = false;
				Reader.runAction("show_cheapterpercent");
			}
		} else if(isSecMenuOpen){
			if (Reader.runActionWithResult("secmenuview")){
				isSecMenuOpen = false;
				Reader.runAction("secmenuview");
			}
		} else if (Reader.runActionWithResult("colorpicker")) {
			Reader.runAction("colorpicker");
		} else {
			// Ignores taps while a sequence runs; otherwise a second tap would start animations
			// from half-way positions and flip isMenuOpen twice.
			if (isAnimLock) {
				return;
			}
			isAnimLock = true;
			// Both bars are made visible in either direction, since the constructor left them
			// INVISIBLE as well as off-screen.
			mainMenu.findViewById(R.id.rl_actionbar)
					.setVisibility(View.VISIBLE);
			mainMenu.findViewById(R.id.li_bottom).setVisibility(View.VISIBLE);

			if (isMenuOpen) {
				closeMenu(null);
			} else {
				openMenu();
			}
		}
	}

	/** 打开菜单 */
	private void openMenu() {
		// The day button's background follows the "night_mode_on_off" preference and shows day
		// when it is unset.
		if(PreferenceManager.getDefaultSharedPreferences(BaseActivity).getBoolean(
				"night_mode_on_off", false))
			day.setBackgroundResource(R.drawable.night_click);
		else
			day.setBackgroundResource(R.drawable.day_click);
		
		// The bars slide in from their parked offsets to 0 over 100 ms, and only when the action
		// bar finishes does the day button appear and drop in over 200 ms. With a 120 px action
		// bar, translationY runs from -120 to 0, so the whole sequence takes about 300 ms.
		final ObjectAnimator anim_daybtn = ObjectAnimator.ofFloat(mainMenu.findViewById(R.id.dayBtn), "translationY", -mainMenu.findViewById(R.id.dayBtn).getHeight(), 0);
		ObjectAnimator anim_top = ObjectAnimator.ofFloat(mainMenu.findViewById(R.id.rl_actionbar), "translationY", -mainMenu.findViewById(R.id.rl_actionbar).getHeight(), 0);
		ObjectAnimator anim_bottom = ObjectAnimator.ofFloat(mainMenu.findViewById(R.id.li_bottom), "translationY",  mainMenu.findViewById(R.id.li_bottom).getHeight(), 0);

		anim_daybtn.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Released on the day button's end, the last step of opening, not on the bars'.
				isAnimLock = false;
				isMenuOpen = !isMenuOpen;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		
		anim_top.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mainMenu.findViewById(R.id.dayBtn)
						.setVisibility(View.VISIBLE);
				anim_daybtn.setDuration(200);
				anim_daybtn.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		anim_top.setDuration(100);
		anim_top.start();
		anim_bottom.setDuration(100);
		anim_bottom.start();
	}

	/** 关闭菜单 */
	private void closeMenu(final callback cbObj) {
		//先关闭弹出菜单
		if(Reader.runActionWithResult("popupmenu")){
			// The "popupmenu" action toggles, so it is run only while it reports its popup open.
			Reader.runAction("popupmenu");
		}
		// Closing reverses opening: the day button rises over 100 ms, its end listener hides it
		// and starts the bars sliding out, and the action bar's end finishes the sequence.
		ObjectAnimator anim_daybtn = ObjectAnimator.ofFloat(mainMenu.findViewById(R.id.dayBtn), "translationY", 0, -mainMenu.findViewById(R.id.dayBtn).getHeight());
		
		final ObjectAnimator anim_top = ObjectAnimator.ofFloat(mainMenu.findViewById(R.id.rl_actionbar), "translationY", 0, -mainMenu.findViewById(R.id.rl_actionbar).getHeight());
		final ObjectAnimator anim_bottom = ObjectAnimator.ofFloat(mainMenu.findViewById(R.id.li_bottom), "translationY",  0, mainMenu.findViewById(R.id.li_bottom).getHeight());

		anim_daybtn.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Hidden once off-screen; an INVISIBLE view takes no touches.
				mainMenu.findViewById(R.id.dayBtn)
						.setVisibility(View.INVISIBLE);
				anim_top.setDuration(100);
				anim_top.start();
				anim_bottom.setDuration(100);
				anim_bottom.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		anim_top.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// isMenuOpen is flipped, not cleared, so this path relies on being entered while
				// the menu is open. The callback runs after the flip, so a panel opened from it
				// sees the menu as closed.
				isAnimLock = false;
				isMenuOpen = !isMenuOpen;
				if (cbObj != null) {
					cbObj.run();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		anim_daybtn.setDuration(100);
		anim_daybtn.start();
	}

	public void btn_Click(View... button) {
		// One listener serves every button: ACTION_DOWN dims the touched control, and ACTION_UP
		// restores it and runs the command chosen by view id.
		View.OnTouchListener listener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 51 of 255 is 20% opacity, the pressed look; ACTION_UP sets 255 to restore
					// full opacity.
					getViewType(view, 51);
					if (view.getId() == R.id.dayBtn) {
						if(PreferenceManager.getDefaultSharedPreferences(BaseActivity).getBoolean(
								"night_mode_on_off", false))
							day.setBackgroundResource(R.drawable.night_click);
						else
							day.setBackgroundResource(R.drawable.day_click);
						// Returning false lets the day button's own touch handling run too, while
						// the other buttons' events are consumed by the final return true.
						return false;
					}
					break;
				case MotionEvent.ACTION_UP:
					getViewType(view, 255);
					if (view.getId() == R.id.li_directory) {
						Reader.runAction("show_menu_view");
						final Intent intent = new Intent(BaseActivity,
								LeftMenuActivity.class);
						BookModel model = ((FBReaderApp) ZLApplication.Instance()).Model;
						BaseActivity.startActivity(intent);
						BaseActivity.overridePendingTransition(
								R.anim.push_right_in_ereader,
								R.anim.push_left_out_ereader);
					} else if (view.getId() == R.id.img_btn_read_back) {
						EPUBReader.closeBook();
					} else if (view.getId() == R.id.li_schedule) {
						// Schedule and settings each open their panel only if its action does not
						// already report true, and only after the menu has fully closed. They also
						// set the matching flag, so the next page tap closes that panel first.
						if(!Reader.runActionWithResult("show_cheapterpercent")){
							closeMenu(new callback() {
								@Override
								public void run() {
									isChapterPercentOpen = true;
									Reader.runAction("show_cheapterpercent");
								}
							});
						}
					} else if (view.getId() == R.id.li_settings) {
						if(!Reader.runActionWithResult("secmenuview")){
							closeMenu(new callback() {
								@Override
								public void run() {
									isSecMenuOpen = true;
									Reader.runAction("secmenuview");								
								}
							});
						}
					} else if (view.getId() == R.id.img_btn_dropdown){
						Reader.runAction("popupmenu", view);
					} else if(view.getId() == R.id.li_vote){
						//投票按钮：不做处理
					} else if(view.getId() == R.id.dayBtn){
						// Night mode switches only once the menu has finished closing.
						closeMenu(new callback() {
							@Override
							public void run() {
								BaseActivity.switchNightMode();
							}
						});
						return false;
					} else if(view.getId() == R.id.img_btn_download){
						// In a preview, "YES" for "is_free_of_full_version" downloads the full
						// book; any other value goes to purchase.
						if(FBReaderIntents.extraOpts.get("is_preview").equals("YES")){
							if(FBReaderIntents.extraOpts.get("is_free_of_full_version").equals("YES"))
								BaseActivity.tryDownloadBook();
							else
								BaseActivity.tryPurchaseBook();
						}
					} else if(view.getId() == R.id.img_btn_comment){
						BaseActivity.tryViewBookComment();
					}
					break;
				}
				// Every other action, such as ACTION_MOVE, is consumed as well.
				return true;
			}
		};
		for (View view : button) {
			view.setOnTouchListener(listener);
		}
	}

	/**
	 * For a LinearLayout, applies alpha to each direct ImageButton child's image and each TextView
	 * child's text colour; for a bare ImageButton, to its image. Other views and deeper
	 * descendants are left unchanged.
	 */
	public void getViewType(View view, int alpha) {
		if (view instanceof LinearLayout) {
			final LinearLayout linearLayout =
				(LinearLayout) view;
			for (int i = 0, count = linearLayout.getChildCount(); i < count; i++) {
				View v = linearLayout.getChildAt(i);
				// Text keeps its colours and only their alpha changes, through withAlpha on the
				// current colour list.
				if (v instanceof ImageButton) {
					((ImageButton) v).setImageAlpha(alpha);
				} else if (v instanceof TextView) {
					((TextView) v).setTextColor(((TextView) v).getTextColors().withAlpha(alpha));
				}
			}
		} else if (view instanceof ImageButton) {
			((ImageButton) view).setImageAlpha(alpha);
		}
	}
}
