/*
 * Offers backup or restore in one alert, then acts as the listener that DropBoxService reports to,
 * driving a horizontal progress dialog from its callbacks. start opens the dialog on an Init
 * callback, step moves it one file at a time, and end closes it and shows the outcome; the
 * progress field is the state these three share. Byte-level and zip callbacks are ignored, so the
 * bar advances per file. If backup needs a login and the member is logged out, only the login
 * prompt appears.
 */
package com.cydenix.jmbookstore.customView;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cydenix.dropbox.interfaces.DropBoxBackUpInterface;
import com.cydenix.dropbox.interfaces.DropBoxReStoreInterface;
import com.cydenix.dropbox.service.DropBoxService;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.object.DialogConstants;

/**
 * The right menu's backup and restore: asks which one, runs it through DropBoxService (linking
 * Dropbox first when no token is stored) and shows its progress, then the result.
 */
public class BackUpRestoreDialog implements DropBoxBackUpInterface, DropBoxReStoreInterface {

	private final Context context;
	private ProgressDialog progress;

	public BackUpRestoreDialog(final Context context) {
		this.context = context;
		// Returning here leaves the object without a chooser. No service call is made, so none of
		// the listener callbacks ever run.
		if (Values.getServerInfo().isMustLoginBeforeBackUp() && !MemberModel.getInstance().getMember().isLoginStatus()) {
			DialogConstants.createPleaseLoginDialog(context);
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.setting_backuprestore));
		// Backup is the positive button and restore the negative one. Both hand this object to
		// DropBoxService as the listener.
		builder.setPositiveButton(context.getString(R.string.backup_start), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DropBoxService.getInstance().BackUp(context, BackUpRestoreDialog.this);
			}
		});
		builder.setNegativeButton(context.getString(R.string.restore_start), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DropBoxService.getInstance().ReStroe(context, BackUpRestoreDialog.this);
			}
		});
		builder.create().show();
	}

	/**
	 * count becomes the bar's maximum. The dialog cannot be cancelled, so it stays up until end
	 * closes it.
	 */
	private void start(int title, int count) {
		progress = new ProgressDialog(context);
		progress.setTitle(context.getString(title));
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMax(count);
		progress.setCancelable(false);
		progress.show();
	}

	private void step(String fileName, int process) {
		// Callbacks that arrive before an Init or after end find no dialog and are ignored.
		if (progress == null) return;
		progress.setMessage(fileName);
		progress.setProgress(process);
	}

	/**
	 * The result alert appears even when no progress dialog was ever opened, for example after an
	 * error that comes before the Init callback.
	 */
	private void end(int message) {
		if (progress != null) progress.dismiss();
		progress = null;
		new AlertDialog.Builder(context).setMessage(context.getString(message))
				.setPositiveButton(android.R.string.ok, null).create().show();
	}

	@Override
	public void onBackUpInit(int fileCount) {
		start(R.string.backup_running, fileCount);
	}

	@Override
	public void onBackUpZipInit(String fileName, int process) {
	}

	@Override
	public void onBackUpZipProcess(String fileName, int process, long current, long total) {
	}

	@Override
	public void onBackUpZipFinish(String fileName, int process) {
	}

	@Override
	public void onBackUpUploadInit(String fileName, int process) {
		// The file being uploaded does not count until it finishes. For file 3 of 5, the bar shows
		// 2 on init and 3 on finish.
		step(fileName, process - 1);
	}

	@Override
	public void onBackUpUploadProcess(String fileName, int process, long current, long total) {
	}

	@Override
	public void onBackUpUploadFinish(String fileName, int process) {
		step(fileName, process);
	}

	@Override
	public void onBackUpFinish() {
		end(R.string.backup_done);
	}

	@Override
	public void onBackUpError() {
		end(R.string.backup_failed);
	}

	@Override
	public void onReStoreInit(int fileCount) {
		start(R.string.restore_running, fileCount);
	}

	@Override
	public void onReStoreDownloadInit(String fileName, int process) {
		// Downloads count the same way as uploads: the current file is added only on its finish
		// callback.
		step(fileName, process - 1);
	}

	@Override
	public void onReStoreDownloadProcess(String fileName, int process, long current, long total) {
	}

	@Override
	public void onReStoreDownloadFinish(String fileName, int process) {
		step(fileName, process);
	}

	@Override
	public void onReStoreUnZipInit(String fileName, int process, int total) {
		if (progress == null) return;
		// The unzip phase has its own total, so the maximum is reset from the download count to
		// the number of entries to unpack. With no dialog open, the method returns before touching
		// anything.
		progress.setMax(total);
		step(fileName, process - 1);
	}

	@Override
	public void onReStoreUnZipProcess(String fileName, int process, long current, long total) {
	}

	@Override
	public void onReStoreUnZipFinish(String fileName, int process) {
		step(fileName, process);
	}

	@Override
	public void onReStoreFinish() {
		end(R.string.restore_done);
	}

	@Override
	public void onReStoreError() {
		end(R.string.restore_failed);
	}
}
