/*
 * Manages a bookmark panel holding a list and an add-bookmark text button. The constructor sets up
 * the list layout, a one-pixel divider and the add handler once. FadeIn shows the panel and
 * attaches an adapter filled from BookSetting's bookmarks, and FadeOut drops the adapter and hides
 * the panel. ViewIsShow follows the panel's visibility.
 */
package com.symetor.maestro.controlbar;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symetor.maestro.R;
import com.symetor.maestro.adapter.BookMarkAdapter;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.MenuButtonInterface;
import com.symetor.maestro.other.ViewSetting;
import com.symetor.maestro.widgets.DividerItemDecoration;
import com.symetor.maestro.widgets.LinearLayoutManager;

public class TopBarBookMark extends MenuButtonInterface implements View.OnClickListener {
	private DividerItemDecoration divider;
	private View bookMarkContainer;
	private BookMarkAdapter adapter;
	private TextView addbookmark_text;
	private RecyclerView bookmark_recyclerview;
	private RecyclerView.LayoutManager mLayoutManager;

	public TopBarBookMark(View bookMarkContainer) {
		this.bookMarkContainer = bookMarkContainer;
		// Alpha 220 out of 255 leaves the panel background slightly see-through.
		bookMarkContainer.getBackground().setAlpha(220);
		bookmark_recyclerview = (RecyclerView) bookMarkContainer.findViewById(R.id.bookmark_recyclerview);
		mLayoutManager = new LinearLayoutManager(bookMarkContainer.getContext());
		bookmark_recyclerview.setLayoutManager(mLayoutManager);
		divider = new DividerItemDecoration(bookMarkContainer.getContext(), 1,
				new ColorDrawable(bookMarkContainer.getContext().getResources().getColor(R.color.bookmark_line)));
		divider.setHeight(1);
		bookmark_recyclerview.addItemDecoration(divider);
		addbookmark_text = (TextView) bookMarkContainer.findViewById(R.id.addbookmark_text);
		addbookmark_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pageName = BookSetting.getInstance().getCurrentPageName();
				// The list is refreshed only when the save succeeds. With five bookmarks
				// afterwards, it scrolls to position 4, the last row.
				if (BookSetting.getInstance().saveBookMark(pageName)) {
					getBookMarkData();
					bookmark_recyclerview.scrollToPosition(adapter.getItemCount() - 1);
				}
			}
		});
	}

	/**
	 * Builds a new adapter when none exists, otherwise reloads the data and notifies it. The
	 * adapter is handed this object, whose onClick closes the panel.
	 */
	private void getBookMarkData() {
		if (adapter == null) {
			adapter = new BookMarkAdapter(this);
			adapter.setData(BookSetting.getInstance().getBookMark());
		} else {
			adapter.setData(BookSetting.getInstance().getBookMark());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean ViewIsShow() {
		return bookMarkContainer.getVisibility() == View.VISIBLE;
	}

	@Override
	public void FadeIn() {
		ViewSetting.ViewFadeIn(bookMarkContainer);
		getBookMarkData();
		bookmark_recyclerview.setAdapter(adapter);
	}

	@Override
	public void FadeOut() {
		// Nulling the adapter makes the next FadeIn build a fresh one with current data.
		adapter = null;
		bookmark_recyclerview.setAdapter(null);
		ViewSetting.ViewFadeOut(bookMarkContainer);
	}

	@Override
	public void onClick(View v) {
		FadeOut();
	}
}
