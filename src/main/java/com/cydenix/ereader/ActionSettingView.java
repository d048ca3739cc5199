/*
 * Opens the settings screen: run launches SettingActivity through Anim_Intent. Nothing here sets
 * isViewOpen to true, so every run takes the open branch, closeMenu and onClick do nothing, and
 * runWithResult always returns false.
 */
package com.cydenix.ereader;

import android.view.View;

import com.cydenix.ereader.libs.FBAndroidAction;
import com.cydenix.ereader.pf.FBReaderApp;

public class ActionSettingView extends FBAndroidAction implements View.OnClickListener {
    private boolean isViewOpen = false;

    public ActionSettingView(EPUBReader baseActivity, FBReaderApp fbreader) {
        super(baseActivity, fbreader);
    }

    @Override
    protected void run(final Object... params) {
        if (this.isViewOpen) {
            this.closeMenu(null);
        } else {
            this.openMenu();
        }
    }

    private void openMenu() {
        Anim_Intent.go(BaseActivity, SettingActivity.class, 1, null);
    }

    private void closeMenu(final callback cbObj) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected boolean runWithResult(Object... params) {
        return false;
    }
}
