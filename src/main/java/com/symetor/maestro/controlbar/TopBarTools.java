/*
 * Shows a tools dialog built from the tools string array and reports whether it is on screen.
 * FadeIn builds and shows a new dialog on each call, and FadeOut dismisses it only if it is
 * showing.
 */
package com.symetor.maestro.controlbar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.symetor.maestro.R;
import com.symetor.maestro.interfaces.MenuButtonInterface;
import com.symetor.maestro.widgets.DialogConstants;

public class TopBarTools extends MenuButtonInterface {
	private String[] toolsArray;
	private Context context;
	private Dialog dialog;
	private AlertDialog.Builder builder;

	public TopBarTools(Context context) {
		this.context = context;
	}

	@Override
	public boolean ViewIsShow() {
		return (dialog != null && dialog.isShowing()) ? true : false;
	}

	@Override
	public void FadeIn() {
		toolsArray = context.getResources().getStringArray(R.array.tools);
		builder = DialogConstants.showToolsDialog(context, toolsArray);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				toolsArray = null;
				builder = null;
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	@Override
	public void FadeOut() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
