/*
 * Called by DropBoxReStore on its worker thread, once before and once after all downloads.
 */
package com.cydenix.dropbox.interfaces;

import java.util.ArrayList;

public interface DropBoxUnZipProcessInterface {
    void onUnZipStart(ArrayList<LocalToDBox> files);
    void onUnZipProcess(ArrayList<LocalToDBox> files, DropBoxReStoreInterface reStoreInterface);
}
