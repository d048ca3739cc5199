/*
 * Click callback carrying the view, the toggle group id, the toggle action and the raw
 * MotionEvent.
 */
package com.symetor.maestro.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface EffectToggleClickListener {
    void onClick(View view,String groupId,EffectToggleActionInterface toggleInterface, MotionEvent event);
}
