/*
 * Callback that receives the file path of a chosen media item.
 */
package com.symetor.maestro.interfaces;

public interface MediaChooseInterface {
    public void ReceiveMediaPath(String path);
}
