/*
 * Builds the left menu's list once the view exists and hands taps to the current server profile.
 * onViewCreated fills the list that onItemClick indexes; before it runs the list is empty, so taps
 * do nothing.
 */
package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.adapter.MenuLeftAdapter;
import com.cydenix.jmbookstore.bean.MenuLeftBean;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.view.MenuLeftView;

import java.util.ArrayList;
import java.util.List;

/**
 * The store profiles' left menu: the profile's own menu rows, or else the categories read from the
 * server; a tap shows that category.
 */
public class MenuLeftPresenterImpl extends PresenterInterface {

	private List<MenuLeftBean> items = new ArrayList<>();

	@Override
	public void onViewCreated() {
		if (getView() == null) return;
		// The profile's own left menu is tried first. A null falls back to the menu list, and a
		// second null leaves an empty list, so neither the adapter nor the taps see null.
		List<MenuLeftBean> menus = Values.getServerInfo().getLeftMenus(getView().getContext());
		if (menus == null) menus = Values.getServerInfo().getMenuList();
		items = menus == null ? new ArrayList<MenuLeftBean>() : menus;
		((MenuLeftView) getView()).setAdapter(new MenuLeftAdapter(getView().getContext(), items));
	}

	public void onItemClick(int position) {
		// Out-of-range positions return early, so a tap never indexes past the list.
		if (position < 0 || position >= items.size()) return;
		Values.getServerInfo().LeftMenuClick(getView().getContext(), items.get(position).getCategory_id());
	}

	@Override
	public boolean Lock() {
		return false;
	}
}
