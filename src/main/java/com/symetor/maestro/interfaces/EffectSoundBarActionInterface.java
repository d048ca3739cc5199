/*
 * Sound-bar action giving its sound group id, sound path and click-callback hook.
 */
package com.symetor.maestro.interfaces;

public interface EffectSoundBarActionInterface {
    String getSoundGroupId();
    String getSoundPath();
    void setEffectSoundBarClickInterface(EffectSoundBarClickInterface clickInterface);
}
