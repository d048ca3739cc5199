/*
 * Binds BookInterface items to rows inflated from recycler_item. The cover is sized from
 * DeviceInfo's scaled values, and each row's download overlay checks the book's status.
 * setDataList swaps the list without notifying the RecyclerView, so the caller has to call a
 * notify method afterwards. Whether rows show a read date is fixed when the adapter is built, so
 * every row follows the same rule.
 */
package com.cydenix.jmbookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.customView.RecyclerItemViewHolder;
import com.cydenix.jmbookstore.interfaces.BookInterface;

import java.util.List;

/**
 * A list of books, one row each (cover, title, publisher, last read), the row tagged with the
 * book's id for its download overlay.
 */
public class SeachListAdapter extends RecyclerView.Adapter<RecyclerItemViewHolder> {

	private final Context context;
	private List<BookInterface> items;
	private final boolean showReadDate;

	public SeachListAdapter(Context context, List<BookInterface> items, boolean showReadDate) {
		this.context = context;
		this.items = items;
		this.showReadDate = showReadDate;
	}

	public void setDataList(List<BookInterface> items) {
		this.items = items;
	}

	public List<BookInterface> getDataList() {
		return items;
	}

	@Override
	public RecyclerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecyclerItemViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerItemViewHolder holder, int position) {
		BookInterface book = items.get(position);
		// The cover width is height / 1.4, truncated to an int. A height of 140 gives a width of
		// 100, and 80 gives 57.
		int height = DeviceInfo.getSize(context).getIphone4Size(80);
		int padding = DeviceInfo.getSize(context).getIphone4Size(4);
		holder.setImageSize(height, (int) (height / 1.4), padding, 0);
		// The row is tagged with the book id before checkStatus runs for that same id.
		holder.setTag(book.getBookId());
		holder.setTitle(book.getBookTitle());
		holder.setAuthor(book.getBookAuthor());
		holder.setPublisher(book.getBookPublisher());
		if (showReadDate) holder.setReadDate(book.getRead_date());
		// This runs after all of the row's texts are set and before the image is loaded.
		holder.calTextSize();
		holder.setImage(book.getBookImage(), padding);
		holder.getDownloadCoverLayout().checkStatus(book.getBookId(), "");
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}
}
