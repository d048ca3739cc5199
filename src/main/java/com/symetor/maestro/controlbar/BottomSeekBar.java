/*
 * Drives a page seek bar that previews the book's table of contents in a cover flow while the user
 * drags. A touch start sets the touching flag and builds the preview through FadeIn. Each user
 * change scrolls the preview, and a touch end removes it through FadeOut and jumps the book to the
 * chosen position. The preview and its data exist only between FadeIn and FadeOut.
 */
package com.symetor.maestro.controlbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.symetor.maestro.adapter.SeekTocAdapter;
import com.symetor.maestro.bean.BookPage;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.MenuButtonCallBack;
import com.symetor.maestro.interfaces.MenuButtonInterface;
import com.symetor.maestro.other.DeviceInfo;
import com.symetor.maestro.other.ViewSetting;
import com.symetor.maestro.pmtbroadcast.ReaderBroadcast;
import com.martinappl.components.ui.containers.FeatureCoverFlow;

public class BottomSeekBar extends MenuButtonInterface implements SeekBar.OnSeekBarChangeListener {
	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch, and ViewIsShow returns it.
	 */
	private boolean isTouching = false;
	private SeekTocAdapter sampleImageAdapter;
	private BookPage bookPages;
	private FeatureCoverFlow mCoverFlow;
	private FrameLayout seekContainer;
	private ReaderBroadcast mReaderBroadcast;
	private Context context;
	private MenuButtonCallBack mMenuButtonCallBack;

	public BottomSeekBar(Context context, FrameLayout seekContainer) {
		this.context = context;
		this.seekContainer = seekContainer;
	}

	@Override
	public void setBtnListener(View mView,MenuButtonCallBack mMenuButtonCallBack) {
		this.mMenuButtonCallBack = mMenuButtonCallBack;
		SeekBar mSeekBar = (SeekBar) mView;
		mSeekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public boolean ViewIsShow() {
		return isTouching;
	}

	@Override
	public void FadeIn() {
		if (mReaderBroadcast == null) {
			mReaderBroadcast = new ReaderBroadcast(context, null);
		}
		bookPages = new BookPage();
		BookSetting.getInstance().getTocList(bookPages);
		sampleImageAdapter = new SeekTocAdapter(bookPages);
		mCoverFlow = new FeatureCoverFlow(context);
		mCoverFlow.setCanTouch(false);
		mCoverFlow.setAdapter(sampleImageAdapter);
		// Height and width both take the device-scaled size for 500, so each cover is square.
		int height = DeviceInfo.getSize((Activity) context).getSpecificSize(500.0);
		mCoverFlow.setCoverHeight(height);
		mCoverFlow.setCoverWidth(height);
		mCoverFlow.setBackgroundColor(BookSetting.getInstance().ThemeContentBackgroundColor(context));
		mCoverFlow.scrollToPosition(0);
		// Each call adds a new cover flow, so every FadeIn needs a matching FadeOut to remove it.
		seekContainer.addView(mCoverFlow);
		ViewSetting.ViewFadeIn(seekContainer);
	}

	@Override
	public void FadeOut() {
		if (seekContainer != null) {
			ViewSetting.ViewFadeOut(seekContainer);
		}
		mReaderBroadcast = null;
		if (mCoverFlow != null) {
			seekContainer.removeView(mCoverFlow);
			mCoverFlow.releaseAllMemoryResources();
			mCoverFlow = null;
		}
		if (sampleImageAdapter != null) {
			sampleImageAdapter = null;
		}
		bookPages = null;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!fromUser)
			return;
		if (mMenuButtonCallBack != null)
			mMenuButtonCallBack.OnFadeIn();
		// 總頁數
		int pages = progress;
		int total = BookSetting.getInstance().getBookPageTotal(seekBar.getContext());
		// With more than one page in total, progress is doubled to get the preview position:
		// progress 3 scrolls to item 6, while a one-page book scrolls to item 3.
		if (total > 1) {
			pages *= 2;
		}
		// mCoverFlow is set only between FadeIn and FadeOut, and user changes from keys or
		// accessibility actions can arrive without a preceding onStartTrackingTouch.
		if (mCoverFlow != null)
			mCoverFlow.scrollToPosition(pages);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isTouching = true;
		// FadeIn runs first, so mCoverFlow exists before the scroll below.
		FadeIn();
		int progress = seekBar.getProgress();
		int pages = progress;
		int total = BookSetting.getInstance().getBookPageTotal(seekBar.getContext());
		if (total > 1) {
			pages *= 2;
		}
		mCoverFlow.scrollToPosition(pages);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isTouching = false;
		FadeOut();
		// The jump uses the raw progress, not the doubled preview position.
		BookSetting.getInstance().goToPageByPosition(context, seekBar.getProgress());
	}
}
