/*
 * Filters the local shelf by title for the search panel and rebuilds the cover grid on every text
 * change. Taps and long presses are resolved against the adapter the view passes back, so they act
 * on the list that adapter shows rather than on a stored result.
 */
package com.cydenix.jmbookstore.presenterImpl;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.adapter.GridViewAdapter;
import com.cydenix.jmbookstore.adapter.SearchItemGridViewAdapter;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.model.AllBookModel;
import com.cydenix.jmbookstore.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * The search panel: as the text changes, the shelf's books whose title holds it (any case) are
 * shown as covers, the whole shelf for an empty text (as the grid does for an empty keyword); a
 * tap opens a book, a long press offers its actions, close ends the panel.
 */
public class SearchPresenterImpl extends PresenterInterface {

	private SearchItemGridViewAdapter adapter;

	@Override
	public void onViewCreated() {
		setAdapter("");
	}

	public void setAdapter(String text) {
		if (getView() == null) return;
		List<BookInterface> found = new ArrayList<BookInterface>();
		// Both sides are lower-cased, so the match ignores case. An empty key is contained in
		// every title, so it shows every book that has a title; books with a null title never
		// appear.
		String key = text == null ? "" : text.toLowerCase();
		for (BookInterface book : AllBookModel.getInstance().getBookStroeList(getView().getContext(),
				AllBookModel.BookStroeType.LOCAL, false, false)) {
			if (book.getBookTitle() != null && book.getBookTitle().toLowerCase().contains(key)) found.add(book);
		}
		((SearchView) getView()).stopScroll();
		adapter = new SearchItemGridViewAdapter(getView().getContext(), found, 1);
		((SearchView) getView()).setAdpater(adapter);
	}

	private BookInterface getBook(RecyclerView.Adapter listAdapter, int position) {
		// Only GridViewAdapter exposes its data list; any other adapter, or a position outside the
		// list, gives null, and the tap is ignored.
		if (!(listAdapter instanceof GridViewAdapter)) return null;
		List<BookInterface> list = ((GridViewAdapter) listAdapter).getDataList();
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
		// Asks the view to finish; nothing happens once the view is gone.
		if (getView() != null) getView().onFinish();
	}

	@Override
	public boolean Lock() {
		return false;
	}
}
