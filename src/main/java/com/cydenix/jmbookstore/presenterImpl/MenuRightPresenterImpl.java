/*
 * Fills the right menu from the current profile and runs each tap by comparing the row's title
 * with string resources. A row acts only when its title equals one of those strings exactly. Two
 * actions run in the background. One is a version check that rereads data after a success. The
 * other is one pass over every joy issue and LAN file that archives or downloads them behind a
 * modal dialog. onViewCreated must run before taps, since it sets the list they index.
 */
package com.cydenix.jmbookstore.presenterImpl;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.MainActivity;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.adapter.MenuRightAdapter;
import com.cydenix.jmbookstore.bean.MenuRightBean;
import com.cydenix.jmbookstore.customView.BackUpRestoreDialog;
import com.cydenix.jmbookstore.customView.PassLockDialog;
import com.cydenix.jmbookstore.http.SyncData;
import com.cydenix.jmbookstore.http.VersionCheckHttp;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.PMTLayoutAsyncTaskInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.model.JoyMagazineChlidModel;
import com.cydenix.jmbookstore.model.OTAModel;
import com.cydenix.jmbookstore.object.DialogConstants;
import com.cydenix.jmbookstore.object.IntentExtraManager;
import com.cydenix.jmbookstore.object.PMTAysncTask;
import com.cydenix.jmbookstore.view.MenuRightView;

import java.util.ArrayList;
import java.util.List;

/**
 * The right menu: the profile's items (ServerInfo.getRightMenus); a tap runs the item's job by its
 * title and closes the menu.
 */
public class MenuRightPresenterImpl extends PresenterInterface {

	/**
	 * Null until onViewCreated runs; onItemClick checks for that before indexing.
	 */
	private List<MenuRightBean> items;

	@Override
	public void onViewCreated() {
		if (getView() == null) return;
		// The profile may return null here; taps are then ignored by the null check in
		// onItemClick.
		items = Values.getServerInfo().getRightMenus(getView().getContext());
		((MenuRightView) getView()).setAdapter(new MenuRightAdapter(items));
	}

	public void onItemClick(int position) {
		if (items == null || position < 0 || position >= items.size()) return;
		Context context = getView().getContext();
		String title = items.get(position).getTitle();
		// The sliding menu goes back to the content before any branch runs, even for a title that
		// matches none of them.
		if (MainActivity.getMenu() != null) MainActivity.getMenu().showContent();
		// Titles are compared with resource strings read at tap time, so the menu rows must carry
		// exactly these strings to trigger anything.
		if (title.equals(context.getString(R.string.menu_right_update))) {
			checkVersion(context);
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
		} else if (title.equals(context.getString(R.string.menu_right_archive_all))) {
			forAllBooks(context, title, true);
		} else if (title.equals(context.getString(R.string.menu_right_download_all))) {
			forAllBooks(context, title, false);
		} else if (title.equals(context.getString(R.string.menu_right_language))) {
			DialogConstants.createLanguageDialog(context);
		}
	}

	/**
	 * Asks the server for the newest version (VersionCheckHttp offers it); when the app is up to
	 * date, or the user keeps this version, the catalogue is read again.
	 */
	private void checkVersion(final Context context) {
		// The false flag and null params go to VersionCheckHttp unchanged. Only onSuccess reacts;
		// start, finish and failure are ignored.
		new VersionCheckHttp(context, false).checkVersion(null, new HttpInterface() {
			@Override
			public void onSuccess(String response) {
				// The reread starts only once the check reports success, with a null second
				// argument.
				new SyncData(context, null).execute();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(ErrorInterface error) {
			}
		});
	}

	/**
	 * Archives (BookArchive: the ready ones) or downloads (the not yet or partly downloaded ones)
	 * every joy issue and LAN file, behind a progress dialog.
	 */
	private void forAllBooks(final Context context, final String title, final boolean archive) {
		new PMTAysncTask(new PMTLayoutAsyncTaskInterface() {
			// Created in onAysncStart and dismissed in onAysncFinish; the null check covers a
			// finish that came without a start.
			ProgressDialog pd;

			public void onAysncStart() {
				// Indeterminate and not cancelable, so the user waits for the whole pass.
				pd = ProgressDialog.show(context, title, context.getString(R.string.progressTitle), true, false);
			}

			public void onAysncProcess() {
				// The joy list is copied into a new list, so adding the OTA files never changes
				// the list the model returned.
				List<BookInterface> books = new ArrayList<BookInterface>(JoyMagazineChlidModel.getInstance().getAllList());
				books.addAll(OTAModel.getInstance().getAllList());
				for (BookInterface book : books) {
					if (archive) {
						book.BookArchive(context);
					} else if (book.isCanDownloadAllStatus()) {
						book.BookDownload(context, book.getDownloadBookBean());
					}
				}
			}

			public void onAysncFinish() {
				if (pd != null) pd.dismiss();
			}

			public void onAysncError() {
			}

			public void onAysncCancel() {
			}

			public ProgressBar getProgressBar() {
				// No progress bar is given, so the dialog is the only progress shown.
				return null;
			}
		}).execute();
	}

	@Override
	public boolean Lock() {
		return false;
	}
}
