/*
 * Opens the font settings screen through Anim_Intent with request code 1; nothing here sets
 * isViewOpen, so run always takes the open branch, and runWithResult always reports false.
 */
package com.cydenix.ereader;

import android.view.View;

import com.cydenix.ereader.libs.FBAndroidAction;
import com.cydenix.ereader.pf.FBReaderApp;

public class ActionFontView extends FBAndroidAction implements View.OnClickListener {

	private boolean isViewOpen = false;

	public ActionFontView(EPUBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);

	}

	@Override
	protected void run(Object... params) {
		if (isViewOpen) {
			closeMenu(null);
		} else {
			openMenu();
		}
	}

	@Override
	protected boolean runWithResult(Object... params) {
		return false;
	}

	private void openMenu() {
		Anim_Intent.go(BaseActivity, FontActivity.class, 1, null);
	}

	private void closeMenu(callback done) {
	}

	@Override
	public void onClick(View v) {

	}

}
