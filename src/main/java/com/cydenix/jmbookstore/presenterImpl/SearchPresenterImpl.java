package com.cydenix.jmbookstore.presenterImpl;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.adapter.SeachListAdapter;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.model.AllBookModel;
import com.cydenix.jmbookstore.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * The search panel: as the text changes, the books whose title holds it are listed; a tap opens a
 * book, a long press offers its actions, close ends the panel.
 */
public class SearchPresenterImpl extends PresenterInterface {

	private SeachListAdapter adapter;

	@Override
	public void onViewCreated() {
	}

	public void setAdapter(String text) {
		if (getView() == null) return;
		List<BookInterface> found = new ArrayList<BookInterface>();
		if (!TextUtils.isEmpty(text)) {
			String key = text.toLowerCase();
			List<BookInterface> all = AllBookModel.getInstance().getBookStroeList(getView().getContext(),
					AllBookModel.BookStroeType.LOCAL, false, false);
			if (all != null) {
				for (BookInterface book : all) {
					if (book.getBookTitle() != null && book.getBookTitle().toLowerCase().contains(key)) found.add(book);
				}
			}
		}
		adapter = new SeachListAdapter(getView().getContext(), found, false);
		((SearchView) getView()).setAdpater(adapter);
	}

	private BookInterface getBook(RecyclerView.Adapter listAdapter, int position) {
		if (!(listAdapter instanceof SeachListAdapter)) return null;
		List<BookInterface> list = ((SeachListAdapter) listAdapter).getDataList();
		return list != null && position >= 0 && position < list.size() ? list.get(position) : null;
	}

	public void onItemClick(RecyclerView.Adapter listAdapter, int position) {
		BookInterface book = getBook(listAdapter, position);
		if (book != null) book.BookClick(getView().getContext(), false, true);
	}

	public void onItemLongClick(RecyclerView.Adapter listAdapter, int position) {
		BookInterface book = getBook(listAdapter, position);
		if (book != null) book.BookLongClick(getView().getContext());
	}

	public void btnClose() {
		if (getView() != null) getView().onFinish();
	}

	@Override
	public boolean Lock() {
		return false;
	}
}
