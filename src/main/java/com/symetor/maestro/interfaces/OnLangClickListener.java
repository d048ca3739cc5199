/*
 * Callback that receives the EffectLangInterface item the user clicked.
 */
package com.symetor.maestro.interfaces;

public interface OnLangClickListener {
    void onLangClick(EffectLangInterface item);
}
