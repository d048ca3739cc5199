package com.ralvazo.downloader.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.ralvazo.downloader.aidl.IDownloadService;
import com.ralvazo.downloader.bean.DownloadBookBean;
import com.ralvazo.downloader.model.DownloadModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The download service behind IDownloadService: it runs a DownloadTask for each book, at most
 * MAX_RUNNING at once (the others wait in line), and reports each book on the
 * "com.ralvazo.downloader.receiver" broadcast with extras "type" (0 progress, 1 complete, 2 pause,
 * 5 wait, 6 error), "id" and "url"; progress adds "process_progress" (percent), "process_amount"
 * and "process_total" (bytes), an error "error_info".
 */
public class DownloadService extends Service implements DownloadTask.DownloadTaskListener {

    public static final String ACTION = "com.ralvazo.downloader.receiver";
    public static final int TYPE_PROGRESS = 0;
    public static final int TYPE_COMPLETE = 1;
    public static final int TYPE_PAUSE = 2;
    public static final int TYPE_WAIT = 5;
    public static final int TYPE_ERROR = 6;
    private static final int MAX_RUNNING = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DownloadTask> running = new ArrayList<>();
    private final LinkedHashMap<String, DownloadBookBean> waiting = new LinkedHashMap<>();

    private final IDownloadService.Stub binder = new IDownloadService.Stub() {
        @Override
        public void addTask(final DownloadBookBean book) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    add(book);
                }
            });
        }

        @Override
        public void pauseTask(final DownloadBookBean book) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pause(book);
                }
            });
        }

        @Override
        public void deleteTask(final DownloadBookBean book) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    delete(book);
                }
            });
        }

        @Override
        public void continueTask(final DownloadBookBean book) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    add(book);
                }
            });
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private DownloadTask findTask(String id) {
        for (DownloadTask task : running) {
            if (task.getId().equals(id)) {
                return task;
            }
        }
        return null;
    }

    /**
     * A book already running or waiting is not added twice; a paused one goes on from where it
     * stopped (DownloadTask resumes its temp files).
     */
    private void add(DownloadBookBean book) {
        if (book == null || findTask(book.getId()) != null || waiting.containsKey(book.getId())) {
            return;
        }
        if (running.size() >= MAX_RUNNING) {
            waiting.put(book.getId(), book);
            DownloadTask.DownloadBookBeanToDownlaodBean(book, book.getZipPath(), book.getResPath(), book.getFilePath());
            DownloadModel.getInstance().updateStatusById(book.getId(), 1);
            send(TYPE_WAIT, book.getId(), book.getAllUrl(), null);
            return;
        }
        try {
            DownloadTask task = new DownloadTask(this, book, book.getZipPath(), book.getResPath(), book.getFilePath(), this);
            DownloadModel.getInstance().updateStatusById(book.getId(), 1);
            running.add(task);
            task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Log.e("debug_pmt", "addTask: " + e.getMessage());
            DownloadModel.getInstance().updateStatusById(book.getId(), 3);
            send(TYPE_ERROR, book.getId(), book.getAllUrl(), e.getMessage());
        }
    }

    private void pause(DownloadBookBean book) {
        if (book == null) {
            return;
        }
        DownloadTask task = findTask(book.getId());
        if (task != null) {
            running.remove(task);
            task.pause();
        } else if (waiting.remove(book.getId()) != null) {
            DownloadModel.getInstance().updateStatusById(book.getId(), 3);
        }
        send(TYPE_PAUSE, book.getId(), book.getAllUrl(), null);
        next();
    }

    /**
     * Removes the book's files (downloaded parts, temp files, the unpacked folder) and its rows.
     */
    private void delete(DownloadBookBean book) {
        if (book == null) {
            return;
        }
        DownloadModel.getInstance().deleteAllFile(book.getId());
        DownloadTask task = findTask(book.getId());
        if (task != null) {
            running.remove(task);
            task.delete();
        } else {
            waiting.remove(book.getId());
            DownloadModel.getInstance().delete(book.getId());
        }
        next();
    }

    private void next() {
        while (running.size() < MAX_RUNNING && !waiting.isEmpty()) {
            String id = waiting.keySet().iterator().next();
            add(waiting.remove(id));
        }
    }

    @Override
    public void updateProgress(DownloadTask task) {
        Bundle extras = new Bundle();
        extras.putString("process_progress", String.valueOf(task.getDownloadPercent()));
        extras.putString("process_amount", String.valueOf(task.getDownloadSize()));
        extras.putString("process_total", String.valueOf(task.getDownloadTotalSize()));
        send(TYPE_PROGRESS, task.getId(), task.getUrl(), extras);
    }

    @Override
    public void finishDownload(DownloadTask task) {
        running.remove(task);
        send(TYPE_COMPLETE, task.getId(), task.getUrl(), null);
        next();
    }

    /**
     * A task that was paused or deleted also ends here; only a task still counted as running
     * failed.
     */
    @Override
    public void errorDownload(DownloadTask task, Throwable error) {
        if (!running.remove(task)) {
            return;
        }
        send(TYPE_ERROR, task.getId(), task.getUrl(), error == null ? "" : error.getMessage());
        next();
    }

    private void send(int type, String id, String url, Object extra) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("url", url);
        if (extra instanceof Bundle) {
            intent.putExtras((Bundle) extra);
        } else if (extra != null) {
            intent.putExtra("error_info", extra.toString());
        }
        sendBroadcast(intent);
    }
}
