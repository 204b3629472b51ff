/*
 * Receives each stage of a download, from start through connection and progress to completion,
 * pause, cancel or failure.
 */
package com.zenlerel.core.download;

public interface CallBack {

    void onStarted();

    void onConnecting();

    void onConnected(long total, boolean isRangeSupport);

    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException downloadError);

}
