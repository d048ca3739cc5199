/*
 * Language action; isLangFormat decides whether EffectActionInterface.isLang returns true.
 */
package com.symetor.maestro.interfaces;

public interface EffectLangInterface {
    boolean isLangFormat();
    String Lang();
    String LangFilePath();
    void ChosenLang();
    void setOnLangClickListener(OnLangClickListener onLangClickListener);
}
