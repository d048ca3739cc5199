/*
 * Downloads the files held in each configured Dropbox folder into its local folder, hands them to
 * an unzip handler and reports progress to a DropBoxReStoreInterface. DropBoxTask calls onProcess
 * on a worker thread. It creates missing local folders and lists each remote folder's direct files
 * into entryFiles. It downloads each file in order unless a large enough local copy exists, then
 * calls onUnZipProcess before posting finish. Listener calls go through a Handler bound to the
 * constructing thread, and exceptions leave onProcess so that DropBoxTask reports onError.
 */
package com.cydenix.dropbox.service;

import android.os.Handler;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.cydenix.dropbox.interfaces.DropBoxReStoreInterface;
import com.cydenix.dropbox.interfaces.DropBoxTaskInterface;
import com.cydenix.dropbox.interfaces.DropBoxUnZipProcessInterface;
import com.cydenix.dropbox.interfaces.LocalToDBox;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DropBoxReStore implements DropBoxTaskInterface {

    long time = 0;
    DropboxAPI<AndroidAuthSession> mDBApi;
    DropBoxReStoreInterface mListener;
    DropBoxUnZipProcessInterface unZipProcessInterface;
    ArrayList<LocalToDBox> restoreFiles;
    List<File> localFileList = new ArrayList<>();
    Handler handler = new Handler();

    public DropBoxReStore(DropboxAPI<AndroidAuthSession> mDBApi,
                          ArrayList<LocalToDBox> restoreFiles,
                          DropBoxReStoreInterface listener,
                          DropBoxUnZipProcessInterface unZipProcessInterface){
        this.restoreFiles = restoreFiles;
        this.mDBApi = mDBApi;
        this.mListener = listener;
        this.unZipProcessInterface = unZipProcessInterface;
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onProcess()
            throws Exception {

        // Folders are created first so the FileOutputStream below always has a parent directory.
        for(LocalToDBox local : restoreFiles) {
            File fold = new File(local.getLocalPath());
            if(!fold.exists()){
                fold.mkdirs();

            }
        }



        int dp_service = 0;
        try {
            final ArrayList<LocalToDBox> entryFiles = new ArrayList<>();
            for(LocalToDBox local : restoreFiles) {
                DropboxAPI.Entry response;
                try {
                    // Passing true asks for the folder's listing, read below from
                    // response.contents.
                    response = mDBApi.metadata(local.getDbPath(), dp_service, null, true, null);
                } catch (DropboxException e) {
                    // a folder that was empty at backup time was never created on Dropbox
                    continue;
                }
                for (DropboxAPI.Entry entry : response.contents) {
                    // Only direct files are kept; subfolders are not descended. Each entry records
                    // the local folder, the full remote path, the name and the size.
                    if(!entry.isDir) {
                        entryFiles.add(new LocalToDBox(local.getLocalPath(),entry.path,entry.fileName(),entry.bytes));
                    }
                }
            }
            // Runs on the worker thread with the complete remote list, before any download starts.
            if(unZipProcessInterface != null) unZipProcessInterface.onUnZipStart(entryFiles);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(mListener != null)mListener.onReStoreInit(entryFiles.size());
                }
            });


            for (int i = 0; i < entryFiles.size(); i++) {
                final String name = entryFiles.get(i).getFileName();
                final int finalI = i+1;
                // Target is the local folder, a slash and the remote name; for example,
                // "/data/books" and "a.pdf" give "/data/books/a.pdf".
                File file = new File(entryFiles.get(i).getLocalPath() + "/" + name);
                try {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mListener != null)mListener.onReStoreDownloadInit(name, finalI);
                        }
                    });

                    // Size alone decides. With a remote size of 1000 bytes, a local 1000-byte file
                    // is kept and a 600-byte file is deleted and fetched again. Contents are never
                    // compared.
                    boolean down = true;
                    if (file.exists()) {
                        if (file.length() >= entryFiles.get(i).getBytes()) {
                            down = false; //판단후 다운 안봊아도 되면 false
                        } else {
                            file.delete();
                            down = true; //판단후 다운 받아야 하면 true
                        }
                    }
                    if (down) {
                        FileOutputStream fos = new FileOutputStream(file);
                        // getFile blocks until the remote file has been written into fos.
                        mDBApi.getFile(entryFiles.get(i).getDbPath(), null, fos,
                                new ProgressListener() {

                                    @Override
                                    public long progressInterval() {
                                        // Update the progress bar every half-second or so
                                        return 500;
                                    }

                                    @Override
                                    public void onProgress(final long current, final long total) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(mListener != null)mListener.onReStoreDownloadProcess(name, finalI, current, total);
                                            }
                                        });
                                    }
                                });
                    }

                    // Posted for skipped files too, so every file number gets a finish event.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mListener != null)mListener.onReStoreDownloadFinish(name, finalI);
                        }
                    });
                } catch (Exception e) {
                    // As in backup, any failure ends the whole restore; onError is then reported
                    // by DropBoxTask.
                    throw e;
                }

            }

            // Runs on the worker thread after all downloads and receives mListener so it can
            // report its own unzip progress; finish is posted only after it returns.
            if(unZipProcessInterface!=null) unZipProcessInterface.onUnZipProcess(entryFiles,mListener);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(mListener != null)mListener.onReStoreFinish();
                }
            });
        } catch (DropboxException e) {
            // A DropboxException from getFile arrives here and is rethrown as a plain Exception,
            // so DropBoxTask reports onError.
            throw new Exception("DropboxException");
        }

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Called by DropBoxTask on the worker thread when onProcess throws; the post moves the
     * callback to the listener's thread.
     */
    @Override
    public void onError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mListener != null)mListener.onReStoreError();
            }
        });
    }
}
