/*
 * Fills the left menu's two lists and routes taps to their entries. onViewCreated registers the
 * group and store broadcasts once and then loads the lists: hot entries come from
 * JoyMagazineModel's banner list, and groups come from JoyReaderGroupModel behind a fixed "all"
 * entry. Both broadcasts end in loadLists, which builds new lists and new adapters, so click
 * positions always index the lists the view is showing. Each entry handles its own tap through
 * onMenuClick.
 */
package com.cydenix.jmbookstore.presenterImpl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.cydenix.jmbookstore.MainActivity;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.adapter.JoyReaderMenuLeftAdapter;
import com.cydenix.jmbookstore.bean.JoyReaderMenuLeftBean;
import com.cydenix.jmbookstore.interfaces.BookStoreListener;
import com.cydenix.jmbookstore.interfaces.JoyReaderGroupListener;
import com.cydenix.jmbookstore.interfaces.JoyReaderLeftMenuInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.model.JoyMagazineModel;
import com.cydenix.jmbookstore.model.JoyReaderGroupModel;
import com.cydenix.jmbookstore.pmtbroadcast.BookStoreBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.JoyReaderGorupBroadcast;
import com.cydenix.jmbookstore.view.JoyReaderMenuLeftView;

import java.util.ArrayList;
import java.util.List;

/**
 * The joy reader's left menu: the hot channels (joy channels shown with a banner) and the user's
 * groups, led by "all". A tap opens the channel or shows the group's books on the shelf; the header
 * button makes a new group. The lists are read again when a group is added or deleted.
 */
public class JoyReaderMenuLeftPresenterImpl extends PresenterInterface implements JoyReaderGroupListener, BookStoreListener {

	/**
	 * Replaced, not updated, on each load; positions from the hot list view index into this list.
	 */
	private List<JoyReaderLeftMenuInterface> hotList = new ArrayList<>();
	/**
	 * Index 0 is always the "all" entry, so model group k sits at position k + 1.
	 */
	private List<JoyReaderLeftMenuInterface> groupList = new ArrayList<>();

	public JoyReaderMenuLeftPresenterImpl() {
		super();
	}

	@Override
	public void onViewCreated() {
		if (getView() == null) return;
		// Guarded by groupBroadcast so a second onViewCreated does not register the receivers
		// twice.
		addBroadcastOnce();
		loadLists();
	}

	private JoyReaderGorupBroadcast groupBroadcast;

	private void addBroadcastOnce() {
		if (groupBroadcast == null) {
			groupBroadcast = new JoyReaderGorupBroadcast(getView().getContext(), this);
			addBroadcast(groupBroadcast);
			addBroadcast(new BookStoreBroadcast(getView().getContext(), this));
		}
	}

	private void loadLists() {
		List<JoyReaderLeftMenuInterface> hot = JoyMagazineModel.getInstance().getJoyBannerList();
		// A null model list becomes an empty one, so the adapter and the click bounds checks
		// always have a list.
		hotList = hot == null ? new ArrayList<JoyReaderLeftMenuInterface>() : hot;
		groupList = new ArrayList<>();
		groupList.add(new JoyReaderMenuLeftBean(getResString(R.string.menu_left_all), true));
		List<JoyReaderLeftMenuInterface> groups = JoyReaderGroupModel.getInstance().getJoyGroupList();
		if (groups != null) groupList.addAll(groups);
		JoyReaderMenuLeftView view = (JoyReaderMenuLeftView) getView();
		view.setHotAdapter(new JoyReaderMenuLeftAdapter(hotList));
		view.setGroupAdapter(new JoyReaderMenuLeftAdapter(groupList));
	}

	public void onHotItemClick(int position) {
		// Out-of-range positions, such as a tap arriving after a reload shortened the list, are
		// ignored.
		if (position >= 0 && position < hotList.size()) {
			hotList.get(position).onMenuClick(getView().getContext());
		}
	}

	public void onGroupItemClick(int position) {
		if (position >= 0 && position < groupList.size()) {
			groupList.get(position).onMenuClick(getView().getContext());
		}
	}

	/**
	 * Asks for the new group's name; a name in use is refused with a dialog.
	 */
	public void onNewGroupClick() {
		final EditText input = new EditText(getView().getContext());
		input.setSingleLine(true);
		new AlertDialog.Builder(getView().getContext())
				.setTitle(R.string.menu_left_newgroup)
				.setView(input)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String title = input.getText().toString().trim();
						// The view is checked again because the dialog can outlive it; an empty or
						// all-blank name saves nothing.
						if (!title.isEmpty() && getView() != null) {
							JoyReaderGroupModel.getInstance().saveJoyGroup(getView().getContext(), title, true);
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	@Override
	public void GroupUpdate() {
		// Skipped when the view is gone, since loadLists casts and uses it.
		if (getView() != null) loadLists();
	}

	/**
	 * A joy code added or a channel deleted: the hot channels change.
	 */
	@Override
	public void BookStoreUpdate() {
		GroupUpdate();
	}

	/**
	 * The shelf shows the group; the menu closes.
	 */
	@Override
	public void GroupClick(JoyReaderMenuLeftBean bean) {
		if (MainActivity.getMenu() != null) MainActivity.getMenu().showContent();
	}

	@Override
	public boolean Lock() {
		return false;
	}
}
