/*
 * GPS action exposing a name and image, told whether the address differs or matches.
 */
package com.symetor.maestro.interfaces;

import android.view.View;

public interface EffectGPSActionInterface {
    String getGPSName();
    View getGPSImage();
    void DifferentAddress();
    void SameAddress();
}
