/*
 * Callback that receives a QR code result as a URL string.
 */
package com.cydenix.jmbookstore.interfaces;

public interface QrCodeInterface {

    abstract void onQrCodeResult(String url);
}
