/*
 * Forwards only ACTION_UP, the release of the last pointer, to the listener and returns its
 * verdict. Every other action, and an up with no listener, reports the event as handled.
 */
package com.symetor.maestro.interfaces;

import android.view.MotionEvent;

public class TouchUpGestureDetector {
    private OnTouchUpListener mOnTouchUpListener;

    public interface OnTouchUpListener {
        boolean onTouchUp(MotionEvent event);
    }

    public TouchUpGestureDetector(OnTouchUpListener listener) {
        mOnTouchUpListener = listener;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (mOnTouchUpListener != null) {
                return mOnTouchUpListener.onTouchUp(ev);
            } else {
                return true;
            }
        }
        return true;
    }
}
