/*
 * Receives every download and unzip event and redraws the cover overlay of the matching row, so
 * list rows must be tagged with their book ids. Every event takes the same path through refresh.
 * Only a download error passes a message; all other events pass an empty one, and the overlay
 * shows the state read from the book's status.
 */
package com.cydenix.jmbookstore.setting;

import android.view.View;

import com.cydenix.jmbookstore.customView.DownloadCoverLayout;
import com.cydenix.jmbookstore.pmtbroadcast.DownloadBookBroadcast;

/**
 * Shows download and unzip progress on the book views of a list: the row tagged with the book's
 * id gets its download overlay refreshed from the book's status (an error shows its text).
 */
public class DownloadViewDownloadCallBack implements DownloadBookBroadcast.DonwloadListener {

    /**
     * The list or layout that is searched for tagged rows; with null, every event is ignored.
     */
    private final View parent;

    public DownloadViewDownloadCallBack(View parent) {
        this.parent = parent;
    }

    private void refresh(String id, String error) {
        if (parent == null || id == null) return;
        // findViewWithTag searches the parent and its descendants; an event for a book with no
        // tagged row on screen is skipped.
        View row = parent.findViewWithTag(id);
        if (row == null) return;
        // A new DownloadCoverLayout wraps the found row for each event, and a null error becomes
        // empty text.
        new DownloadCoverLayout(row).checkStatus(id, error == null ? "" : error);
    }

    @Override
    public void onDonwloadProcess(String id, String url, String process, String process_amount, String process_total) {
        refresh(id, "");
    }

    @Override
    public void onDonwloadComplete(String id, String url) {
        refresh(id, "");
    }

    @Override
    public void onDonwloadPause(String id, String url) {
        refresh(id, "");
    }

    @Override
    public void onDonwloadError(String id, String url, String error_info) {
        // The only event that forwards its error text to the overlay.
        refresh(id, error_info);
    }

    @Override
    public void onDonwloadWait(String id, String url) {
        refresh(id, "");
    }

    @Override
    public void onZipInit(String id, String process, String process_amount, String process_total) {
        refresh(id, "");
    }

    @Override
    public void onZipProcess(String id, String process, String process_amount, String process_total) {
        refresh(id, "");
    }

    @Override
    public void onZipFinish(String id) {
        refresh(id, "");
    }

    @Override
    public void onZipError(String id) {
        // An unzip error has no text, so it refreshes like any other event.
        refresh(id, "");
    }

    @Override
    public void onZipCancel(String id) {
        refresh(id, "");
    }

    @Override
    public void onZipWait(String id) {
        refresh(id, "");
    }
}
