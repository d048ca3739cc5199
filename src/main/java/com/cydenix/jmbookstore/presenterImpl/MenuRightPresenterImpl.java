package com.cydenix.jmbookstore.presenterImpl;

import android.content.Context;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.MainActivity;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.adapter.MenuRightAdapter;
import com.cydenix.jmbookstore.bean.MenuRightBean;
import com.cydenix.jmbookstore.customView.BackUpRestoreDialog;
import com.cydenix.jmbookstore.customView.PassLockDialog;
import com.cydenix.jmbookstore.http.SyncData;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.object.IntentExtraManager;
import com.cydenix.jmbookstore.view.MenuRightView;

import java.util.List;

/**
 * The right menu: the profile's items (ServerInfo.getRightMenus); a tap runs the item's job by its
 * title and closes the menu.
 */
public class MenuRightPresenterImpl extends PresenterInterface {

	private List<MenuRightBean> items;

	@Override
	public void onViewCreated() {
		if (getView() == null) return;
		items = Values.getServerInfo().getRightMenus(getView().getContext());
		((MenuRightView) getView()).setAdapter(new MenuRightAdapter(items));
	}

	public void onItemClick(int position) {
		if (items == null || position < 0 || position >= items.size()) return;
		Context context = getView().getContext();
		String title = items.get(position).getTitle();
		if (MainActivity.getMenu() != null) MainActivity.getMenu().showContent();
		if (title.equals(context.getString(R.string.menu_right_update))) {
			new SyncData(context, null).execute();
		} else if (title.equals(context.getString(R.string.menu_right_help))) {
			Values.getServerInfo().Help(context);
		} else if (title.equals(context.getString(R.string.setting_password))) {
			new PassLockDialog(context);
		} else if (title.equals(context.getString(R.string.setting_backuprestore))) {
			new BackUpRestoreDialog(context);
		} else if (title.equals(context.getString(R.string.menu_right_qrcode))) {
			Values.startCustomActivity(context, IntentExtraManager.startScanQrodeActivity(context), false, false);
		} else if (title.equals(context.getString(R.string.menu_right_ota))) {
			Values.startCustomActivity(context, IntentExtraManager.startOTAActivity(context), false, false);
		}
	}

	@Override
	public boolean Lock() {
		return false;
	}
}
