/*
 * Receives backup progress: the file count first, then zip-init and upload events for each file
 * with a 1-based file number, then finish, or error when an upload fails.
 */
package com.cydenix.dropbox.interfaces;

public interface DropBoxBackUpInterface {
    void onBackUpInit(int fileCount);
    void onBackUpZipInit(String fileName, int process);
    void onBackUpZipProcess(String fileName, int process,long current ,long total);
    void onBackUpZipFinish(String fileName, int process);
    void onBackUpUploadInit(String fileName, int process);
    void onBackUpUploadProcess(String fileName, int process,long current ,long total);
    void onBackUpUploadFinish(String fileName, int process);
    void onBackUpFinish();
    void onBackUpError();
}
