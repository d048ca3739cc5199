/*
 * Collects a fixed-length pin from the on-screen keys and runs it through the flow chosen by the
 * intent's type. Each key press appends a digit or removes the last one. When the entry reaches
 * getPinLength digits, onPinCodeInputed clears it and acts according to mType, which may move to
 * another step (enable to confirm, change to enable) instead of finishing. A right code updates
 * AppLock and finishes with RESULT_OK; a wrong one calls onPinFailure with a rising attempt count.
 * Subclasses supply both callbacks and may override getPinLength.
 */
package com.cydenix.jmbookstore.passcode.lib.managers;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.passcode.lib.enums.KeyboardButtonEnum;
import com.cydenix.jmbookstore.passcode.lib.interfaces.KeyboardButtonClickedListener;
import com.cydenix.jmbookstore.passcode.lib.views.PinActionBarActivity;

/**
 * The passcode screen. Extra "type" picks the job: AppLock.ENABLE_PINLOCK (enter a new code, then
 * confirm it), DISABLE_PINLOCK (enter the code to remove it), CHANGE_PIN (enter the code, then a new
 * one twice), UNLOCK_PIN (enter the code to go on; back cancels and closes the screen behind it).
 */
public abstract class AppLockActivity extends PinActionBarActivity implements KeyboardButtonClickedListener, View.OnClickListener {

    /**
     * Prefixed with the class name so the action does not clash with other broadcast actions.
     */
    public static final String ACTION_CANCEL = AppLockActivity.class.getName() + ".actionCancelled";
    /**
     * Order matters: index i here is matched to KeyboardButtonEnum.values()[i], so digits 0 to 9
     * come first and clear comes last, as in the enum.
     */
    private static final int[] KEYS = {R.id.pin_code_button_0, R.id.pin_code_button_1, R.id.pin_code_button_2,
            R.id.pin_code_button_3, R.id.pin_code_button_4, R.id.pin_code_button_5, R.id.pin_code_button_6,
            R.id.pin_code_button_7, R.id.pin_code_button_8, R.id.pin_code_button_9, R.id.pin_code_button_clear};

    protected TextView mStepTextView;
    protected TextView mPinCodeView;
    protected TextView mForgotTextView;

    /**
     * Holds the current step, not just the requested one, and changes during the enable, confirm
     * and change flows.
     */
    protected int mType = AppLock.UNLOCK_PIN;
    /**
     * The count passed to onPinFailure for the current failure; it starts at 1 and is reset after
     * a success.
     */
    protected int mAttempts = 1;
    protected String mPinCode = "";
    /**
     * Holds the first entry of a new code until the confirm step compares against it.
     */
    protected String mOldPinCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code);
        mStepTextView = (TextView) findViewById(R.id.pin_code_step_textview);
        mPinCodeView = (TextView) findViewById(R.id.pin_code_round_view);
        mForgotTextView = (TextView) findViewById(R.id.pin_code_forgot_textview);
        for (int id : KEYS) {
            findViewById(id).setOnClickListener(this);
        }
        mForgotTextView.setOnClickListener(this);
        // A missing extra falls back to unlocking.
        mType = getIntent().getIntExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
        setStepText();
        // Draws the empty dots before any key is pressed.
        setPinCode("");
    }

    public int getType() {
        return mType;
    }

    private AppLock getLock() {
        return LockManager.getInstance().getAppLock();
    }

    private void setStepText() {
        int text;
        switch (mType) {
            case AppLock.ENABLE_PINLOCK:
                text = R.string.pin_code_step_create;
                break;
            case AppLock.CONFIRM_PIN:
                text = R.string.pin_code_step_enable_confirm;
                break;
            case AppLock.DISABLE_PINLOCK:
                text = R.string.pin_code_step_disable;
                break;
            case AppLock.CHANGE_PIN:
                text = R.string.pin_code_step_change;
                break;
            default:
                text = R.string.pin_code_step_unlock;
                break;
        }
        // The pin length fills the string's format argument.
        mStepTextView.setText(getString(text, getPinLength()));
        mForgotTextView.setVisibility(mType == AppLock.UNLOCK_PIN ? View.VISIBLE : View.GONE);
    }

    private void setPinCode(String pinCode) {
        mPinCode = pinCode;
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < getPinLength(); i++) {
            if (i > 0) dots.append(' ');
            // Draws a filled circle for each typed digit and a hollow one for the rest; with
            // length 4 and two digits typed the view reads "● ● ○ ○".
            dots.append(i < pinCode.length() ? '\u25cf' : '\u25cb');
        }
        mPinCodeView.setText(dots.toString());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pin_code_forgot_textview) {
            showForgotDialog();
            return;
        }
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i] == id) {
                onKeyboardClick(KeyboardButtonEnum.values()[i]);
            }
        }
    }

    @Override
    public void onKeyboardClick(KeyboardButtonEnum keyboardButtonEnum) {
        if (keyboardButtonEnum == KeyboardButtonEnum.BUTTON_CLEAR) {
            // Clear on an empty entry does nothing.
            if (!mPinCode.isEmpty()) setPinCode(mPinCode.substring(0, mPinCode.length() - 1));
            return;
        }
        if (mPinCode.length() < getPinLength()) {
            // The int value is appended as its decimal digit, so BUTTON_7 adds "7".
            setPinCode(mPinCode + keyboardButtonEnum.getButtonValue());
        }
        // Checked after appending, so the final digit triggers submission at once.
        if (mPinCode.length() == getPinLength()) {
            onPinCodeInputed();
        }
    }

    /**
     * Runs when the last digit is entered.
     */
    protected void onPinCodeInputed() {
        String pinCode = mPinCode;
        // The entry is cleared first, so every branch, success or error, starts the next step with
        // empty dots.
        setPinCode("");
        AppLock lock = getLock();
        switch (mType) {
            case AppLock.ENABLE_PINLOCK:
                mOldPinCode = pinCode;
                mType = AppLock.CONFIRM_PIN;
                setStepText();
                break;
            case AppLock.CONFIRM_PIN:
                // On a mismatch the first entry is dropped and the new code starts over from the
                // create step.
                if (pinCode.equals(mOldPinCode)) {
                    lock.setPasscode(pinCode);
                    onPinCodeSuccess();
                } else {
                    mOldPinCode = "";
                    mType = AppLock.ENABLE_PINLOCK;
                    setStepText();
                    onPinCodeError();
                }
                break;
            case AppLock.CHANGE_PIN:
                // Once the old code is proved, the flow continues as a fresh enable: a new code,
                // then its confirmation.
                if (lock.checkPasscode(pinCode)) {
                    mType = AppLock.ENABLE_PINLOCK;
                    setStepText();
                } else {
                    onPinCodeError();
                }
                break;
            case AppLock.DISABLE_PINLOCK:
                if (lock.checkPasscode(pinCode)) {
                    lock.setPasscode(null);
                    onPinCodeSuccess();
                } else {
                    onPinCodeError();
                }
                break;
            default:
                if (lock.checkPasscode(pinCode)) {
                    // Restarts the lock timer so the screens behind are not locked again when they
                    // resume.
                    lock.setLastActiveMillis();
                    onPinCodeSuccess();
                } else {
                    onPinCodeError();
                }
                break;
        }
    }

    protected void onPinCodeError() {
        // Passes the count and then increments it, so the first failure reports 1 and the second
        // reports 2.
        onPinFailure(mAttempts++);
        // Replaces the step prompt until the next setStepText call.
        mStepTextView.setText(getString(R.string.pin_code_wrong));
    }

    protected void onPinCodeSuccess() {
        onPinSuccess(mAttempts);
        mAttempts = 1;
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Back on the unlock screen cancels: the screens listening for ACTION_CANCEL close.
     */
    @Override
    public void onBackPressed() {
        if (mType == AppLock.UNLOCK_PIN) {
            // Only the unlock step broadcasts; backing out of enable, disable or change just
            // closes this screen.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_CANCEL));
        }
        super.onBackPressed();
    }

    public void showForgotDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.pin_code_forgot_title)
                .setMessage(R.string.pin_code_forgot_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public abstract void onPinFailure(int attempts);

    public abstract void onPinSuccess(int attempts);

    public int getPinLength() {
        return 4;
    }
}
