/*
 * Uploads the files directly inside each configured local folder to its Dropbox folder,
 * overwriting remote copies, and reports progress to a DropBoxBackUpInterface. DropBoxTask drives
 * it. onInit first writes an encrypted JSON snapshot from JoyMagazineModel into the cache
 * directory on the UI thread. onProcess then flattens the folder list into localFileList and
 * uploads each file in order on the worker thread. Every listener call is posted through a
 * Handler, so listeners run on the thread that built this object, not on the worker.
 */
package com.cydenix.dropbox.service;

import android.os.Handler;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.android.AndroidAuthSession;
import com.cydenix.dropbox.interfaces.DropBoxBackUpInterface;
import com.cydenix.dropbox.interfaces.DropBoxTaskInterface;
import com.cydenix.dropbox.interfaces.LocalToDBox;
import com.cydenix.jmbookstore.Info.Encrypt;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.MyApplication;
import com.cydenix.jmbookstore.model.JoyMagazineModel;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.plexus.util.FileUtils;

public class DropBoxBackUp implements DropBoxTaskInterface {

    DropboxAPI<AndroidAuthSession> mDBApi;
    DropBoxBackUpInterface mListener;
    ArrayList<LocalToDBox> files;
    /**
     * Rebuilt on each onProcess run, with one entry per regular file carrying its folder's Dropbox
     * path.
     */
    List<LocalToDBox> localFileList = new ArrayList<>();
    /**
     * Bound to the Looper of the constructing thread, which must have one; every listener callback
     * is delivered there.
     */
    Handler handler = new Handler();

    public DropBoxBackUp(DropboxAPI<AndroidAuthSession> mDBApi,
                         ArrayList<LocalToDBox> files,
                         DropBoxBackUpInterface listener){
        this.files = files;
        this.mDBApi = mDBApi;
        this.mListener = listener;
    }
    @Override
    public void onInit() {
        File file = new File(Values.getCacheDir(MyApplication.getContext(), Values.getJoyJsonPath(), true) + "/" + Values.getJoyJsonFileName());
        // Runs in onPreExecute, so the snapshot exists before onProcess lists folders; deleting
        // first replaces an earlier snapshot, and any failure is only printed, so the backup still
        // proceeds.
        try {

            file.delete();
            FileUtils.fileWrite(file.toString(), Encrypt.encrypt(JoyMagazineModel.getInstance().genJsonForIOS().toString()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProcess()
            throws Exception {
        Log.d("debug_pmt","DropBoxBackUp onProcess::");
        // Cleared so that running the same object twice does not upload its files twice.
        localFileList.clear();
        for(LocalToDBox local :files) {
            directorySearch(local,localFileList);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mListener != null) mListener.onBackUpInit(localFileList.size());
            }
        });



        for(int i = 0 ; i<localFileList.size();i++) {
            // 1-based, so the last file reports the count given to onBackUpInit; for example,
            // three files report 1, 2 and 3.
            final int finalI = i+1;
            File file = new File(localFileList.get(i).getLocalPath());
            String path = localFileList.get(i).getDbPath();
            final String name = file.getName();
            // A file that vanished after listing gets no events and no upload, though it is still
            // counted.
            if(file.exists()) {

                // The zip stage only sends its init notice here; the file itself is uploaded
                // unchanged.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mListener != null)mListener.onBackUpZipInit(name, finalI);
                    }
                });
            }
            try {

                if (file.exists()) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mListener != null) mListener.onBackUpUploadInit(name, finalI);
                        }
                    });
                    FileInputStream fis = new FileInputStream(file);
                    // The remote path is plain concatenation, so dbPath must end with a slash:
                    // "/books/" plus "a.pdf" gives "/books/a.pdf".
                    DropboxAPI.UploadRequest request = mDBApi.putFileOverwriteRequest(
                            path + file.getName(), fis, file.length(),
                            new ProgressListener() {

                                @Override
                                public long progressInterval() {
                                    // Update the progress bar every half-second or so
                                    return 500;
                                }

                                @Override
                                public void onProgress(long current, long total) {
                                    final long finalCurrent = current;
                                    final long finalTotal = total;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(mListener != null) mListener.onBackUpUploadProcess(name, finalI, finalCurrent, finalTotal);
                                        }
                                    });
                                }
                            });

                    // upload() blocks this worker thread until the transfer completes or throws.
                    if (null != request) {
                        request.upload();
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mListener != null) mListener.onBackUpUploadFinish(name, finalI);
                        }
                    });
                }
            } catch (Exception e) {
                // A failure stops the remaining files: onError is posted and onBackUpFinish is
                // never sent, while DropBoxTask sees a normal return.
                e.printStackTrace();
                onError();
                return;
            }


        }
        // Reached only when every listed file was uploaded or skipped as missing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mListener != null)mListener.onBackUpFinish();
            }
        });
    }

    @Override
    public void onFinish() {


    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mListener != null)mListener.onBackUpError();
            }
        });
    }


    /**
     * Not recursive, so subfolders are ignored. For a missing path or one that is not a directory,
     * listFiles returns null, and the swallowed exception leaves fileList unchanged.
     */
    private static void directorySearch(LocalToDBox box,List<LocalToDBox> fileList){
        try{
            for(File file: new File(box.getLocalPath()).listFiles()){
                if(!file.isDirectory()){
                    fileList.add(new LocalToDBox(file.getAbsolutePath(),box.getDbPath()));
                }
            }
        }catch(Exception e){}
    }
}
