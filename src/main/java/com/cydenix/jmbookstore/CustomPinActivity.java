/*
 * PIN lock screen built on AppLockActivity; the failure and success callbacks do nothing, and the
 * PIN length is the base class's value.
 */
package com.cydenix.jmbookstore;

import com.cydenix.jmbookstore.passcode.lib.managers.AppLockActivity;

public class CustomPinActivity extends AppLockActivity {
    @Override
    public void onPinFailure(int attempts) {

    }

    @Override
    public void onPinSuccess(int attempts) {

    }

    @Override
    public int getPinLength() {
        return super.getPinLength();
    }
}
