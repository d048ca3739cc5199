/*
 * Callback that receives one String message when a drag answer is checked.
 */
package com.symetor.maestro.interfaces;

public interface EffectDragInterface {
    void onCheckAnswer(String massage);
}
