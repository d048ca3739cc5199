/*
 * Checks the archive on the caller's thread, then extracts it on a new thread while polling
 * zip4j's ProgressMonitor and turning its state into handler messages. Every message carries a
 * Bundle with the percent, and error messages also carry the text in that Bundle under "ERROR".
 * The caller sees an exception only for an archive that fails the first checks; any later failure
 * arrives as a message.
 */
package com.cydenix.jmbookstore.zip4j_util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;

/**
 * Unzips an archive on a worker thread and reports to a handler: START (10000), PROGRESS (10001,
 * int "PERCENT" in the data), FINISH (10002), ERROR (10003, the message as obj).
 */
public class ZipUtil {

    public static final int CompressStatus_START = 10000;
    public static final int CompressStatus_HANDLING = 10001;
    public static final int CompressStatus_COMPLETED = 10002;
    public static final int CompressStatus_ERROR = 10003;
    public static final String CompressKeys_PERCENT = "PERCENT";
    public static final String CompressKeys_ERROR = "ERROR";

    public static void unZipFileWithProgress(final File zipFile, final String filePath, final Handler handler,
                                             final boolean isDeleteZipFile) throws ZipException {
        final ZipFile zFile = new ZipFile(zipFile);
        // Entry names are decoded as UTF-8, so non-ASCII file names come out as they were written.
        zFile.setFileNameCharset("UTF-8");
        if (!zFile.isValidZipFile()) {
            // This is thrown before the thread starts, so an invalid archive sends no START
            // message.
            throw new ZipException("invalid zip file: " + zipFile);
        }
        File destDir = new File(filePath);
        // The target folder and any missing parent folders are created up front.
        if (!destDir.exists()) destDir.mkdirs();
        final ProgressMonitor progressMonitor = zFile.getProgressMonitor();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    send(handler, CompressStatus_START, 0, null);
                    // With run-in-thread set, extractAll returns at once and zip4j extracts on its
                    // own thread, which is what the monitor loop below watches.
                    zFile.setRunInThread(true);
                    zFile.extractAll(filePath);
                    int last = -1;
                    while (progressMonitor.getState() == ProgressMonitor.STATE_BUSY) {
                        int percent = progressMonitor.getPercentDone();
                        // Only changes are sent: if the polls read 0, 0, 40, 40, 100, the handler
                        // gets 0, 40 and 100.
                        if (percent != last) {
                            send(handler, CompressStatus_HANDLING, percent, null);
                            last = percent;
                        }
                        // A 50 ms pause between polls keeps the loop from spinning; an interrupt
                        // lands in the catch and is reported as an ERROR message.
                        Thread.sleep(50);
                    }
                    if (progressMonitor.getResult() == ProgressMonitor.RESULT_ERROR) {
                        Throwable e = progressMonitor.getException();
                        // On failure no final PROGRESS or FINISH message is sent, and the archive
                        // is kept.
                        send(handler, CompressStatus_ERROR, 0, e == null ? "unzip failed" : e.getMessage());
                        return;
                    }
                    // 100 is sent even if the last poll saw less, so a progress bar always ends
                    // full.
                    send(handler, CompressStatus_HANDLING, 100, null);
                    send(handler, CompressStatus_COMPLETED, 100, null);
                    if (isDeleteZipFile) zipFile.delete();
                } catch (Exception e) {
                    send(handler, CompressStatus_ERROR, 0, e.getMessage());
                }
            }
        }).start();
    }

    private static void send(Handler handler, int what, int percent, String error) {
        // A null handler turns every report off, while extraction still runs.
        if (handler == null) return;
        Message msg = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putInt(CompressKeys_PERCENT, percent);
        if (error != null) bundle.putString(CompressKeys_ERROR, error);
        msg.setData(bundle);
        // The text also goes in obj, so handlers can read it without opening the Bundle.
        msg.obj = error;
        handler.sendMessage(msg);
    }
}
