/*
 * Shows each PublisherBean's title in a padded TextView that is built in code rather than
 * inflated. getItem maps a position back to its bean.
 */
package com.cydenix.jmbookstore.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.bean.PublisherBean;

import java.util.List;

/**
 * The publishers of a profile, one cell with the name each.
 */
public class PublisherViewAdapter extends RecyclerView.Adapter<PublisherViewAdapter.Holder> {

	private final Context context;
	private final List<PublisherBean> items;

	public PublisherViewAdapter(Context context, List<PublisherBean> items) {
		this.context = context;
		this.items = items;
	}

	public PublisherBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The cell is always a TextView created here, which is what makes the cast in
		// onBindViewHolder hold.
		TextView cell = new TextView(context);
		// The same value, DeviceInfo's getIphone4Size(12), pads all four sides.
		int pad = DeviceInfo.getSize(context).getIphone4Size(12);
		cell.setPadding(pad, pad, pad, pad);
		return new Holder(cell);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		((TextView) holder.itemView).setText(items.get(position).getTitle());
	}

	@Override
	public int getItemCount() {
		// A null list shows no rows.
		return items == null ? 0 : items.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		Holder(TextView view) {
			super(view);
		}
	}
}
