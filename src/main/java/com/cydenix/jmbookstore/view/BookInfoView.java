/*
 * Binds the book detail widgets and routes every click through one onClick to
 * BookInfoPresenterImpl. The presenter pushes data in through the setters. The download overlay
 * around the cover reports the book's state back through ReadStatus and DownloadStatus, which
 * relabel the read button. isFav is stored so the favourite icon can be redrawn whenever
 * setLayoutSize runs again.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.customView.DownloadCoverLayout;
import com.cydenix.jmbookstore.font.FontAwesomeIcons;
import com.cydenix.jmbookstore.interfaces.BookInfoBookButtonListener;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.presenterImpl.BookInfoPresenterImpl;
import com.ralvazo.downloader.bean.DownloadBookBean;

/**
 * A book's details: title, ISBN and date, description (shown or hidden by its toggle), cover with
 * the download overlay, and the buttons read/download, preview, favourite, archive and back.
 */
public class BookInfoView extends ViewInterface implements View.OnClickListener, BookInfoBookButtonListener {

	TextView txt_title, txt_short_desc, txt_cover_desc, btn_read, btn_preview, btn_archive;
	ImageView img_cover, btn_fav, btn_back;
	DownloadCoverLayout downloadCoverLayout;
	private boolean isFav;

	@Override
	public int getLayoutRes() {
		return R.layout.bookinfo_layout;
	}

	@Override
	public int getFragmentLayout() {
		return 0;
	}

	@Override
	public void findView(View view) {
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_short_desc = (TextView) view.findViewById(R.id.txt_short_desc);
		txt_cover_desc = (TextView) view.findViewById(R.id.txt_cover_desc);
		img_cover = (ImageView) view.findViewById(R.id.img_cover);
		btn_read = (TextView) view.findViewById(R.id.btn_read);
		btn_preview = (TextView) view.findViewById(R.id.btn_preview);
		btn_archive = (TextView) view.findViewById(R.id.btn_archive);
		btn_fav = (ImageView) view.findViewById(R.id.btn_fav);
		btn_back = (ImageView) view.findViewById(R.id.btn_back);
		// The overlay wraps the cover container and gets this view as its listener; that is how
		// status changes reach ReadStatus and DownloadStatus.
		downloadCoverLayout = new DownloadCoverLayout(view.findViewById(R.id.cover_container));
		downloadCoverLayout.setBookInfoBookButtonListener(this);
		btn_read.setOnClickListener(this);
		btn_preview.setOnClickListener(this);
		btn_archive.setOnClickListener(this);
		btn_fav.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		// The cover is clickable too, and onClick sends it to the same action as the preview
		// button.
		img_cover.setOnClickListener(this);
	}

	@Override
	public void setLayoutSize(Context context, boolean portrait) {
		// The cover's height is 1.4 times its width; for example, if getIphone4Size gives 200, the
		// cover is 200 by 280.
		int coverWidth = DeviceInfo.getSize(context).getIphone4Size(120);
		ViewSetting.LayoutSetting(img_cover, coverWidth, (int) (coverWidth * 1.4));
		ViewSetting.setBookInfoFontIcon(btn_back, FontAwesomeIcons.fa_chevron_left.key());
		// Layout can be redone, for example on rotation, so the favourite icon is redrawn from the
		// stored flag.
		setFav(isFav);
	}

	public void setTitle(String title) {
		txt_title.setText(title);
	}

	public void setShortDesc(String desc) {
		txt_short_desc.setText(desc);
	}

	/**
	 * The description is HTML (bold labels, line breaks).
	 */
	public void setCoverDesc(String desc) {
		// Html.fromHtml is only given non-null text; a null description clears the view.
		txt_cover_desc.setText(desc == null ? null : Html.fromHtml(desc));
	}

	public void setCoverImage(String url) {
		ViewSetting.displayImage(img_cover, url);
	}

	public void CoverDescToggle() {
		// Each call flips between shown and gone; a view that is INVISIBLE also becomes VISIBLE.
		txt_cover_desc.setVisibility(txt_cover_desc.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void showArchiveBtn(boolean show) {
		btn_archive.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setFav(boolean fav) {
		isFav = fav;
		// A check icon marks a favourite, and a plus-square icon marks a book not yet added.
		ViewSetting.setBookInfoFontIcon(btn_fav, fav ? FontAwesomeIcons.fa_check.key() : FontAwesomeIcons.fa_plus_square.key());
	}

	/**
	 * A bought book's button reads or downloads it (by its status); otherwise the button buys it.
	 */
	public void setPurchaseBtn(boolean bought) {
		// A bought book keeps whatever label ReadStatus or DownloadStatus last set.
		if (!bought) btn_read.setText(R.string.book_buy);
	}

	public void checkBookStatus(DownloadBookBean bean, String id, String error) {
		// Only the id and the error reach the overlay; the bean is not passed on.
		downloadCoverLayout.checkStatus(id, error);
	}

	@Override
	public void ReadStatus() {
		btn_read.setText(R.string.read_txt);
	}

	@Override
	public void DownloadStatus() {
		btn_read.setText(R.string.download_txt);
	}

	@Override
	public void onClick(View v) {
		BookInfoPresenterImpl presenter = (BookInfoPresenterImpl) getPresenter();
		// Clicks that come before a presenter is attached are ignored.
		if (presenter == null) return;
		int id = v.getId();
		if (id == R.id.btn_read) {
			presenter.read();
		} else if (id == R.id.btn_preview || id == R.id.img_cover) {
			presenter.preview();
		} else if (id == R.id.btn_archive) {
			presenter.archive();
		} else if (id == R.id.btn_fav) {
			presenter.addFav();
		} else if (id == R.id.btn_back) {
			presenter.back();
		}
	}

	@Override
	public void beforeLoading() {
	}

	@Override
	public void afterLoading() {
	}

	@Override
	public void destroyView() {
	}
}
