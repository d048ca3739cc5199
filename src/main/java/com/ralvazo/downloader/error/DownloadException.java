package com.ralvazo.downloader.error;

/**
 * Defines an exception to indicate downloading error.
 */
public class DownloadException extends Exception {
    /**
     * Fixed serial version keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = 1L;

    public DownloadException(String detailMessage) {
        super(detailMessage);
    }
}
