/*
 * Binds the history screen's widgets and passes input on to the presenter. Row taps and long
 * presses from RecyclerItemClickListener go to BookHistoryPresenterImpl as positions, and the back
 * icon finishes the screen. The rows arrive later through setAdapter, so findView must already
 * have set up the list.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.font.FontAwesomeIcons;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.presenterImpl.BookHistoryPresenterImpl;
import com.cydenix.jmbookstore.setting.DividerItemDecoration;
import com.cydenix.jmbookstore.setting.RecyclerItemClickListener;

/**
 * The reading history: the books last read, a tap opens one, a long press deletes its history.
 */
public class BookHistoryView extends ViewInterface {

	RecyclerView list;
	ImageView btn_back;

	@Override
	public int getLayoutRes() {
		return R.layout.book_history_layout;
	}

	@Override
	public int getFragmentLayout() {
		return 0;
	}

	@Override
	public void findView(View view) {
		list = (RecyclerView) view.findViewById(R.id.history_recyclerView);
		btn_back = (ImageView) view.findViewById(R.id.btn_back);
		// The list is vertical with divider lines; the adapter is attached later through
		// setAdapter.
		list.setLayoutManager(new LinearLayoutManager(getContext()));
		list.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
		// Each gesture passes only the position; the cast expects the attached presenter to be a
		// BookHistoryPresenterImpl.
		list.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), list, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				((BookHistoryPresenterImpl) getPresenter()).onItemClick(position);
			}

			@Override
			public void onItemLongClick(View view, int position) {
				((BookHistoryPresenterImpl) getPresenter()).onItemLongClick(position);
			}
		}));
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPresenter().finish();
			}
		});
	}

	@Override
	public void setLayoutSize(Context context, boolean portrait) {
		// The back arrow is a FontAwesome glyph drawn in black, and it is set again on every
		// layout pass whatever the orientation.
		ViewSetting.setTitleViewFontIcon(btn_back, FontAwesomeIcons.fa_chevron_left.key(), android.graphics.Color.BLACK);
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		list.setAdapter(adapter);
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
