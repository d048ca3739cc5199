/*
 * Receives restore progress: the remote file count, download events for each file with a 1-based
 * file number, unzip events sent by the unzip handler, then finish or error.
 */
package com.cydenix.dropbox.interfaces;

public interface DropBoxReStoreInterface {
    void onReStoreInit(int fileCount);
    void onReStoreDownloadInit(String fileName,int process);
    void onReStoreDownloadProcess(String fileName, int process,long current ,long total);
    void onReStoreDownloadFinish(String fileName,int process);
    void onReStoreUnZipInit(String fileName,int process,int total);
    void onReStoreUnZipProcess(String fileName,int process,long current ,long total);
    void onReStoreUnZipFinish(String fileName,int process);

    void onReStoreFinish();
    void onReStoreError();
}
