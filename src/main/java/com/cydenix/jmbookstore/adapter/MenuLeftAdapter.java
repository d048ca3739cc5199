/*
 * Backs a list with category beans. Each row is a plain TextView built in code, with padding
 * scaled by DeviceInfo and text colour taken from the current server profile, so a profile switch
 * shows up at the next bind.
 */
package com.cydenix.jmbookstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.MenuLeftBean;

import java.util.List;

/**
 * The categories of the left menu, one text row each.
 */
public class MenuLeftAdapter extends BaseAdapter {

	private final Context context;
	private final List<MenuLeftBean> items;

	public MenuLeftAdapter(Context context, List<MenuLeftBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public MenuLeftBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused only when it is a TextView, which is all this adapter creates.
		// Padding, colour and text are set on every call because a reused row still holds the
		// previous row's values.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Twelve design points: 1080/320*12 = 40.5, truncated to 40 px on a 1080-wide screen.
		int pad = DeviceInfo.getSize(context).getIphone4Size(12);
		row.setPadding(pad, pad, pad, pad);
		row.setTextColor(Values.getServerInfo().getMenuTextColor(context));
		row.setText(getItem(position).getCategory_name());
		return row;
	}
}
