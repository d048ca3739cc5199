/*
 * Stages DropBoxTask runs across AsyncTask's lifecycle; an exception in any stage becomes onError.
 */
package com.cydenix.dropbox.interfaces;

public interface DropBoxTaskInterface {

    void onInit();

    void onProcess() throws Exception;

    void onFinish();

    void onCancel();

    void onError();
}
