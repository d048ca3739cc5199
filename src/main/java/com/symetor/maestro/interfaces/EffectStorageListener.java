/*
 * Listener that saves or deletes a storage action's data, either as an XML string or as a Bitmap.
 */
package com.symetor.maestro.interfaces;

import android.graphics.Bitmap;

public interface EffectStorageListener {
    void SaveDataToXml(EffectActionStorageInterface action, String value);
    void SaveDataToBitmap(EffectActionStorageInterface action, Bitmap value);
    void DeleteDataFromXml(EffectActionStorageInterface action);
    void DeleteDataFromBitmap(EffectActionStorageInterface action);
}
