/*
 * Callback told whether the screen is now in portrait orientation.
 */
package com.symetor.maestro.interfaces;

public interface RotateBroadcastInterface {
    void onRotate(boolean isPortrait);
}
