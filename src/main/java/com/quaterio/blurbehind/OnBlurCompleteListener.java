/*
 * Callback that execute invokes synchronously at its end, even when nothing was captured.
 */
package com.quaterio.blurbehind;

/**
 * Called when BlurBehind has captured and blurred the current screen.
 */
public interface OnBlurCompleteListener {
    void onBlurComplete();
}
