/*
 * A RecyclerView adapter over a list of beans. Each holder inflates menu_right_item and is bound
 * with the bean's title and icon key, while the holder does the actual view updates. getItem
 * returns the bean at a position.
 */
package com.cydenix.jmbookstore.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.MenuRightBean;
import com.cydenix.jmbookstore.customView.MenuRightViewHolder;

import java.util.List;

/**
 * The rows of the right menu: an icon and a title each.
 */
public class MenuRightAdapter extends RecyclerView.Adapter<MenuRightViewHolder> {

	private final List<MenuRightBean> items;

	public MenuRightAdapter(List<MenuRightBean> items) {
		this.items = items;
	}

	public MenuRightBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public MenuRightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates with attachToRoot false because RecyclerView attaches the row itself; the
		// parent still supplies the layout params.
		return new MenuRightViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_right_item, parent, false));
	}

	@Override
	public void onBindViewHolder(MenuRightViewHolder holder, int position) {
		MenuRightBean bean = items.get(position);
		holder.setTitle(bean.getTitle());
		holder.setIcon(bean.getIconKey());
	}

	@Override
	public int getItemCount() {
		// A null list gives zero items, so onBindViewHolder is never called against it.
		return items == null ? 0 : items.size();
	}
}
