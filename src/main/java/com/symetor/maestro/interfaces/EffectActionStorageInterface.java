/*
 * An action that names its save path and file, takes a storage listener, and receives restored
 * bitmap or XML values.
 */
package com.symetor.maestro.interfaces;

import android.graphics.Bitmap;

public interface EffectActionStorageInterface {
    void setEffectStorageListener(EffectStorageListener effectStorageListener);
    String getSavePath();
    String getFileName();
    void setBitmapFromStorage(Bitmap bitmap);
    void setXmlValueFromStorage(String value);
}
