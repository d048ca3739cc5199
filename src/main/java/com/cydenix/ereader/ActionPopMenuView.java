/*
 * Shows a small popup menu with bookmark, search, info and share buttons next to the view that
 * triggered it. run records that view's screen position and width, then calls openMenu or
 * closeMenu and flips isViewOpen at once. openMenu places the menu and scales it in with
 * showAnimset, while closeMenu fades it out with closeAnimset, whose end listener hides the view.
 * onClick handles each button and then closes the menu.
 */
package com.cydenix.ereader;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.animation.Animation;

import com.cydenix.ereader.libs.FBAndroidAction;
import com.cydenix.ereader.libs.FBReaderIntents;
import com.cydenix.ereader.pf.FBReaderApp;

public class ActionPopMenuView extends FBAndroidAction implements
		View.OnClickListener {

	private boolean isViewOpen = false;

	private final View popMenuView;
	Animation animZoomIn;
	AnimatorSet closeAnimset;
	AnimatorSet showAnimset;
	int[] location = null;
	int btnWidth = 0;
	Context context;
	EPUBReader epubReader;
	FBReaderApp myFbreader;

	public ActionPopMenuView(EPUBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
		context = baseActivity.getApplicationContext();
		epubReader = baseActivity;
		myFbreader = fbreader;
		popMenuView = EPUBReader.app.findViewById(R.id.popmenu);
		popMenuView.setVisibility(View.INVISIBLE);
		popMenuView.findViewById(R.id.pb_bookmark).setOnClickListener(this);
		popMenuView.findViewById(R.id.pb_search).setOnClickListener(this);
		popMenuView.findViewById(R.id.pb_info).setOnClickListener(this);
		popMenuView.findViewById(R.id.pb_share).setOnClickListener(this);
		
		setAnim(popMenuView);
	}

	/**
	 * Builds both animator sets once: a 200 ms scale from 0 to 1 on both axes for showing, and a
	 * 200 ms fade to alpha 0 for hiding.
	 */
	private void setAnim(final View v) {
		ObjectAnimator[] pa = { ObjectAnimator.ofFloat(v, "scaleX",
				new float[] { 0.0f, 1.0f }),
				ObjectAnimator.ofFloat(v, "scaleY", new float[] { 0.0f, 1.0f }) };
		pa[0].setDuration(200);
		pa[1].setDuration(200);
		showAnimset = new AnimatorSet();
		showAnimset.play(pa[0]).with(pa[1]);

		ObjectAnimator[] pa2 = { ObjectAnimator.ofFloat(v, "alpha",
				new float[] { 0.0f }) };

		pa2[0].setDuration(200);
		closeAnimset = new AnimatorSet();
		closeAnimset.play(pa2[0]);

		closeAnimset.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {

				// The end listener hides the view and sets alpha again, so the next scale-in does
				// not start from the faded state.
				popMenuView.setVisibility(View.INVISIBLE);
				v.setAlpha(255);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
	}

	private void playStartAnim() {
		if (showAnimset == null)
			return;

			showAnimset.start();
	}

	private void playEndAnim() {
		if (showAnimset == null)
			return;

			closeAnimset.start();
		
	}

	@Override
	protected void run(Object... params) {
		if (params.length > 0 && params != null) {
			// The anchor is updated only when a view is passed; without params the last anchor is
			// reused.
			location = new int[2];
			((View) params[0]).getLocationOnScreen(location);
			btnWidth = ((View) params[0]).getWidth();
		}

		if (isViewOpen) {
			closeMenu();
		} else {
			openMenu();
		}

		isViewOpen = !isViewOpen;

	}

	@Override
	protected boolean runWithResult(Object... params) {
		return isViewOpen;
	}

	private void openMenu() {

		Point sSize = new Point();
		BaseActivity.getWindowManager().getDefaultDisplay().getSize(sSize);

		if (location != null) {
			// The menu's right edge sits 30% of the button width past the button's left edge, e.g.
			// button x 500, width 100 and menu width 300 give x 330; y is the button's y times
			// 1.7, and the scale grows from 80% across the menu's width.
			popMenuView.setX(location[0] + (int) (btnWidth * 1.3)
					- popMenuView.getWidth());
			popMenuView.setY(location[1] + (int) (location[1] * 0.7));
			popMenuView.setPivotX((int) (popMenuView.getWidth() * 0.8));
		}
		popMenuView.setVisibility(View.VISIBLE);
		playStartAnim();
	}

	private void closeMenu() {
		playEndAnim();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.pb_search) {
			Reader.runAction("show_menu_view");
			Anim_Intent.go(BaseActivity, SearchActivity.class, 1, null);
		} else if (v.getId() == R.id.pb_bookmark) {
			BaseActivity.saveCurrentPageToBookmark();
			Reader.runAction("show_menu_view");
		} else if (v.getId() == R.id.pb_info) {
			BaseActivity.tryViewBookDetail();
		} else if (v.getId() == R.id.pb_share) {

			// Sharing sends the book id as a decimal string, the title kept in
			// FBReaderIntents.extraOpts and a fixed description.
			String bId = Long.toString(myFbreader.Model.Book.getId());
			myFbreader.Model.Book.getFile();
			String bTitle = FBReaderIntents.extraOpts.get("book_title");
			
			BaseActivity.tryShareBook(bId, bTitle, "ActionPopMenuView desc");

		}

		// Every entry closes the menu and clears the flag set in run.
		closeMenu();
		isViewOpen = false;
	}

}
