/*
 * Callbacks a gesture detector invokes for drag offsets, flings with velocity, and pinch scaling.
 */
package com.symetor.maestro.photoview.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
