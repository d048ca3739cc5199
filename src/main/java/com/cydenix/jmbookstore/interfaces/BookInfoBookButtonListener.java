/*
 * Listener with two no-argument callbacks, ReadStatus and DownloadStatus, neither returning
 * anything.
 */
package com.cydenix.jmbookstore.interfaces;

public interface BookInfoBookButtonListener {
	void ReadStatus();
	void DownloadStatus();
}
