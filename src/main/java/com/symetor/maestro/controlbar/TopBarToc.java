/*
 * Shows a TocView inside a container frame. FadeIn builds a new TocView for the current book path
 * with the stored height and adds it, and FadeOut removes and destroys it. The view's own click
 * callback does the same, but hides the container at once instead of fading it. ViewIsShow is true
 * only while the TocView is attached.
 */
package com.symetor.maestro.controlbar;

import android.view.View;
import android.widget.FrameLayout;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.MenuButtonInterface;
import com.symetor.maestro.other.ViewSetting;
import com.symetor.maestro.widgets.TocView;

public class TopBarToc extends MenuButtonInterface {
	private TocView tocView;
	FrameLayout mainContainer;
	private int height = 0;

	public TopBarToc(FrameLayout mainContainer, int height) {
		this.height = height;
		this.mainContainer = mainContainer;
	}

	/**
	 * Affects only TocViews built by later FadeIn calls.
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	private void closeToc() {
		if (mainContainer.indexOfChild(tocView) != -1) {
			mainContainer.removeView(tocView);
			ViewSetting.ViewFadeOut(mainContainer);
		}
		if (tocView != null) {
			tocView.destroy();
			tocView = null;
		}
	}

	@Override
	public boolean ViewIsShow() {
		return (tocView != null && mainContainer != null && mainContainer.indexOfChild(tocView) != -1) ? true : false;
	}

	@Override
	public void FadeIn() {
		tocView = new TocView(mainContainer.getContext(), BookSetting.getInstance().getBookPath(), 0, height, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainContainer.removeView(tocView);
				mainContainer.setVisibility(View.GONE);
				tocView.destroy();
				tocView = null;
			}
		});
		mainContainer.addView(tocView);
		ViewSetting.ViewFadeIn(mainContainer);
	}

	@Override
	public void FadeOut() {
		closeToc();
	}
}
