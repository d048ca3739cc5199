/*
 * Runs unzip and zip jobs for downloaded books, one per product ID, each as an AsyncTask on the
 * shared AsyncTask thread pool. Each job's callbacks write a numeric status for the product into
 * DownloadModel and broadcast a bundle with a type code and the ID, with progress figures for
 * unzip. A static map of tasks keyed by product ID blocks a second job for the same ID until the
 * first finishes, fails or is cancelled, which removes its entry. ZipInit must be called before
 * getInstance returns anything but null.
 */
package com.cydenix.jmbookstore.zip;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvazo.downloader.model.DownloadModel;
import com.cydenix.jmbookstore.interfaces.ZipInterface;
import com.cydenix.jmbookstore.pmtbroadcast.DownloadBookBroadcast;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PMTZip {
    /**
     * Stays null until ZipInit runs, and getInstance checks it to decide whether the singleton may
     * be created.
     */
    private static Context mContext = null;
    private static PMTZip mInstance = null;
    /**
     * Holds one task per product ID while it is queued or running; the ending callbacks and
     * stopTaskById remove entries.
     */
    private static HashMap<String, PMTZipTask> zipTask = new HashMap<>();
    private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(3);
    private static DownloadBookBroadcast downloadBookBroadcast;

    public class ZipError {
        public final static String NOTVALIDZIPFILE = "NotValidZipFile";
    }

    public static void ZipInit(Context context) {
        mContext = context;
        // A fresh map drops any earlier task entries, so an ID left in the map cannot block new
        // jobs.
        zipTask = new HashMap<>();
        downloadBookBroadcast = new DownloadBookBroadcast(mContext, null);
        // At the app's start no download, unzip or archive runs: what an earlier run left half done is reset.
        DownloadModel.getInstance().updateReSetStatus();
    }

    public static PMTZip getInstance() {
        // Without a context from ZipInit there is no instance, and callers get null.
        if (mContext == null) return null;
        if (mInstance == null) {
            synchronized (PMTZip.class) {
                if (mInstance == null) {
                    mInstance = new PMTZip();
                }
            }
        }
        return mInstance;
    }

    public void unzip(final String ProductID) {

        // A product already being unzipped or zipped is ignored, so repeated requests do not start
        // duplicate tasks.
        if (zipTask.containsKey(ProductID)) return;

        PMTZipTask task = new PMTZipTask(new PMTZipDecompression(ProductID, new ZipInterface() {
            @Override
            public void ZipWaiting(String ProductID) {
                DownloadModel.getInstance().updateStatusById(ProductID, 7);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 10);
                bundle.putString("id", ProductID);
                downloadBookBroadcast.send(bundle);
            }

            @Override
            public void ZipProcess(String ProductID, int amount, int total) {
                DownloadModel.getInstance().updateStatusById(ProductID, 9);
                // Progress is a whole percentage computed in int arithmetic before widening: 3 of
                // 8 gives 300 / 8 = 37.
                long progress = (amount * 100 / total);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 12);
                bundle.putString("process_progress", String.valueOf(progress));
                bundle.putString("process_amount", String.valueOf(amount));
                bundle.putString("process_total", String.valueOf(total));
                bundle.putString("id", ProductID);
                downloadBookBroadcast.send(bundle);
            }

            @Override
            public void ZipFinish(String ProductID) {
                DownloadModel.getInstance().updateStatusById(ProductID, 10);
                // Removing the entry here lets the same product be unpacked again later.
                zipTask.remove(ProductID);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 13);
                bundle.putString("id", ProductID);
                downloadBookBroadcast.send(bundle);
            }

            @Override
            public void ZipCacnel(String ProductID) {
                DownloadModel.getInstance().updateStatusById(ProductID, 5);
                zipTask.remove(ProductID);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 15);
                bundle.putString("id", ProductID);
                downloadBookBroadcast.send(bundle);
            }

            @Override
            public void ZipError(String ProductID, Exception e) {
                // Cancel and error write the same status and differ only in the broadcast type, 15
                // against 14, so receivers can tell them apart.
                DownloadModel.getInstance().updateStatusById(ProductID, 5);
                zipTask.remove(ProductID);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 14);
                bundle.putString("id", ProductID);
                downloadBookBroadcast.send(bundle);
            }

            @Override
            public void ZipInit(String ProductID, int amount, int total) {
                DownloadModel.getInstance().updateStatusById(ProductID, 8);
                long progress = (amount * 100 / total);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 11);
                bundle.putString("process_progress", String.valueOf(progress));
                bundle.putString("process_amount", String.valueOf(amount));
                bundle.putString("process_total", String.valueOf(total));
                bundle.putString("id", ProductID);
                downloadBookBroadcast.send(bundle);
            }
        }, false));
        // The task is registered before it starts, so a callback that removes it finds the entry.
        zipTask.put(ProductID, task);
        // Runs on AsyncTask's shared pool, so several products can be processed at once.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    public void zip(final String ProductID) {
        if (zipTask.containsKey(ProductID)) return;
        PMTZipTask task = new PMTZipTask(new PMTZipCompression(ProductID, new ZipInterface() {
            @Override
            public void ZipWaiting(String ProductID) {
                DownloadModel.getInstance().updateStatusById(ProductID, 11);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 16);
                bundle.putString("id", ProductID);
                downloadBookBroadcast.send(bundle);
            }

            @Override
            public void ZipProcess(String ProductID, int amount, int total) {
                DownloadModel.getInstance().updateStatusById(ProductID, 13);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 18);
                // Zipping reports no counts, so the progress fields are sent as empty strings.
                bundle.putString("process_progress", "");
                bundle.putString("process_amount", "");
                bundle.putString("process_total", "");
                bundle.putString("id", ProductID);
                downloadBookBroadcast.send(bundle);
            }

            @Override
            public void ZipInit(String ProductID, int amount, int total) {
                // Zip start only records a status and sends no broadcast.
                DownloadModel.getInstance().updateStatusById(ProductID, 12);
            }

            @Override
            public void ZipFinish(String ProductID) {
                DownloadModel.getInstance().updateStatusById(ProductID, 14);
                // Once the archive is built, the unpacked folder is deleted through DownloadModel.
                DownloadModel.getInstance().deleteFolder(ProductID);
                zipTask.remove(ProductID);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 19);
                bundle.putString("id", ProductID);
                downloadBookBroadcast.send(bundle);
            }

            @Override
            public void ZipError(String ProductID, Exception e) {
                // On error or cancel the product gets back status 10, the same value unzip writes
                // when it finishes.
                DownloadModel.getInstance().updateStatusById(ProductID, 10);
                zipTask.remove(ProductID);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 20);
                bundle.putString("id", ProductID);
                downloadBookBroadcast.send(bundle);
            }

            @Override
            public void ZipCacnel(String ProductID) {
                DownloadModel.getInstance().updateStatusById(ProductID, 10);
                zipTask.remove(ProductID);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 21);
                bundle.putString("id", ProductID);
                downloadBookBroadcast.send(bundle);
            }
        }));
        zipTask.put(ProductID, task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void stopTaskById(String ProductID) {
        PMTZipTask task = zipTask.get(ProductID);
        if (task == null) {
            return;
        }
        // A task that accepts the cancel removes its own entry from its ending callback, so the
        // same ID cannot be queued again until the task has stopped.
        if (!task.cancel(true)) {
            zipTask.remove(ProductID);
        }
    }

    public void cancel() {
        // Clearing the map lets every product ID be started again.
        zipTask.clear();
        LIMITED_TASK_EXECUTOR.shutdownNow();
    }
}
