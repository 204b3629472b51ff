package com.zenlerel.core.download.architec;

/**
 * Hands a download's status to its callback.
 */
public interface DownloadStatusDelivery {

    void post(DownloadStatus downloadStatus);
}
