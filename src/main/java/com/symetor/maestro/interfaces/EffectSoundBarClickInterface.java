/*
 * Callback given the tapped play view together with its sound-bar action.
 */
package com.symetor.maestro.interfaces;

import android.view.View;

public interface EffectSoundBarClickInterface {
    void onPlay(View playView,EffectSoundBarActionInterface soundBarActionInterface);
}
