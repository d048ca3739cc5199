/*
 * Contract for a touch detector that reports scaling or dragging and notifies a listener.
 */
package com.symetor.maestro.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    boolean isDragging();

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

}
