/*
 * Lists the current profile's publishers once the view exists and turns a tap into a keyword grid
 * search for the publisher's title. PublisherScheme starts the same search for a deep link.
 */
package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.adapter.PublisherViewAdapter;
import com.cydenix.jmbookstore.bean.PublisherBean;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.object.IntentExtraManager;
import com.cydenix.jmbookstore.view.PublisherView;

import java.util.ArrayList;
import java.util.List;

/**
 * The publishers page: the profile's publishers; a tap searches the shelf for that publisher.
 */
public class PublisherPresenterImpl extends PresenterInterface {

	private List<PublisherBean> items = new ArrayList<>();

	@Override
	public void onViewCreated() {
		if (getView() == null) return;
		List<PublisherBean> list = Values.getServerInfo().getPublisherList();
		// A null list becomes empty, so onItemClick can always check the size.
		items = list == null ? new ArrayList<PublisherBean>() : list;
		((PublisherView) getView()).setAdapter(new PublisherViewAdapter(getView().getContext(), items));
	}

	public void onItemClick(int position) {
		// Out-of-range positions are ignored.
		if (position < 0 || position >= items.size()) return;
		Values.startCustomActivity(getView().getContext(), IntentExtraManager.startGridActivityByKeyword(getView().getContext(),
				items.get(position).getTitle()), false, false);
	}

	@Override
	public boolean Lock() {
		return false;
	}
}
