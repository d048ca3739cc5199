/*
 * Reports the usable bytes on external storage, falling back to the data directory when the
 * external path is absent. getUsableSpace gives 0 for a path it cannot read.
 */
package com.ralvazo.downloader.utils;

import android.os.Environment;

import java.io.File;

/**
 * Free room for downloads, checked against what a download still has to fetch.
 */
public class StorageUtils {

    /**
     * The bytes free on the external storage, or on the data partition when there is none.
     */
    public static long getAvailableStorage() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null || !dir.exists()) {
            dir = Environment.getDataDirectory();
        }
        return dir.getUsableSpace();
    }
}
