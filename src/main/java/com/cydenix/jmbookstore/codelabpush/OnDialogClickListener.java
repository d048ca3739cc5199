/*
 * Callback pair for a dialog: confirm with a string value, or cancel.
 */
package com.cydenix.jmbookstore.codelabpush;

public interface OnDialogClickListener {
    void onConfirmClick(String value);

    void onCancelClick();
}
