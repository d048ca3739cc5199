/*
 * Shows a non-focusable popup with a bookmark's annotation text at a tapped point. run takes the
 * bookmark, the tap coordinates and the selection positions, then toggles between openMenu and
 * closeMenu; with no params it only closes. The window's dismiss listener clears isViewOpen, so a
 * dismissal from outside also resets the toggle.
 */
package com.cydenix.ereader;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydenix.ereader.libs.FBAndroidAction;
import com.cydenix.ereader.pf.Bookmark;
import com.cydenix.ereader.pf.FBReaderApp;
import com.cydenix.ereader.pz.ZLTextPosition;

public class ActionPopupNote extends FBAndroidAction implements View.OnClickListener {
	private boolean isViewOpen = false;

	private ReadPopupView popupLayout;
	final PopupWindow highlightWindow;

	private int sx, sy, type;
	private Bookmark Bookmark;
	private ZLTextPosition selectedStartPosition, selectedEndPosition;

	public ActionPopupNote(EPUBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);

		highlightWindow = new PopupWindow(BaseActivity);

	}

	@Override
	protected void run(Object... params) {

		if (params.length > 0) {
			Bookmark = (Bookmark) params[0];
			// The coordinates go through string concatenation, so both Integer and numeric String
			// values parse; type is fixed at 5 for this popup.
			sx = Integer.parseInt("" + params[1]);
			sy = Integer.parseInt("" + params[2]);
			selectedStartPosition = (ZLTextPosition) params[3];
			selectedEndPosition = (ZLTextPosition) params[4];
			type = 5;

			if (isViewOpen) {
				closeMenu(null);
			} else {
				openMenu();
			}
			isViewOpen = !isViewOpen;

		} else {
			closeMenu(null);
			// Closing with no params does nothing to popupLayout if the popup was never
			// opened.
			isViewOpen = !true;
			return;
		}

	}

	@Override
	protected boolean runWithResult(Object... params) {
		return isViewOpen;
	}

	private void openMenu() {
		// -------highlight add notes

		highlightWindow.setOutsideTouchable(true);
		// Touches outside the popup reach it, but it never takes focus, so the page underneath
		// keeps receiving input.
		highlightWindow.setFocusable(false);
		highlightWindow.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));

		highlightWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		highlightWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		highlightWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isViewOpen = false;

			}
		});

		LayoutInflater layoutInflater = (LayoutInflater) BaseActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A fresh layout is inflated on every open, and closeMenu dismisses only the most recent
		// one.
		popupLayout = (ReadPopupView) layoutInflater.inflate(
				R.layout.addnotes_popup_layout, null);

		TextView tv = (TextView) popupLayout.findViewById(R.id.notes_popup_text);
		tv.setText(Bookmark.getAnnotationText());

		highlightWindow.setContentView(popupLayout);

		// The popup is shown at the origin first; final placement is left to setObjPosition, which
		// gets the tap point as both start and end.
		highlightWindow.showAtLocation(popupLayout, Gravity.NO_GRAVITY, 0, 0);

		popupLayout.setObjPosition(highlightWindow, sx, sy, sx, sy, type);

	}

	private void closeMenu(callback done) {
		if (popupLayout != null) {
			popupLayout.Dismiss();
		}
	}

	@Override
	public void onClick(View v) {

	}

}
