/*
 * Moves download status updates onto the thread of a given Handler and turns each one into a call
 * on the CallBack that the status carries. post wraps the status in a runnable, the Executor hands
 * it to handler.post, and the runnable's switch picks the callback method by status code.
 */
package com.zenlerel.core.download.impl;

import android.os.Handler;

import com.zenlerel.core.download.CallBack;
import com.zenlerel.core.download.DownloadException;
import com.zenlerel.core.download.architec.DownloadStatus;
import com.zenlerel.core.download.architec.DownloadStatusDelivery;

import java.util.concurrent.Executor;

public class DownloadStatusDeliveryImpl implements DownloadStatusDelivery{

    private Executor mDownloadStatusPoster;

    public DownloadStatusDeliveryImpl(final Handler handler) {
        // Make an Executor that just wraps the handler.
        mDownloadStatusPoster = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    @Override
    public void post(DownloadStatus downloadStatus) {
        mDownloadStatusPoster.execute(new DownloadStatusDeliveryRunnable(downloadStatus));
    }
    
    /**
     * A Runnable that delivers a download status to its callback on the handler's thread.
     */
    private static class DownloadStatusDeliveryRunnable implements Runnable {
        private final DownloadStatus mDownloadStatus;
        private final CallBack mCallBack;

        public DownloadStatusDeliveryRunnable(DownloadStatus downloadStatus) {
            mDownloadStatus = downloadStatus;
            // The callback is read when the status is posted, not when the runnable runs on the
            // handler's thread.
            mCallBack = mDownloadStatus.getCallBack();
        }

        @Override
        public void run() {
            // A status code not listed here calls no callback method, so that update is dropped
            // without notice.
            switch (mDownloadStatus.getStatus()) {
                case 107 : 
                    mCallBack.onDownloadCanceled();
                    break;
                case 103 :
                    mCallBack.onConnected(mDownloadStatus.getLength(), mDownloadStatus.isAcceptRanges());
                    break;
                case 102 :
                    mCallBack.onConnecting();
                    break;
                case 108 :
                    // The stored exception is cast to DownloadException, so the status for this
                    // code must carry that type or null.
                    mCallBack.onFailed((DownloadException)mDownloadStatus.getException());
                    break;
                case 105 : 
                    mCallBack.onCompleted();
                    break;
                case 104 :
                    // Finished and total bytes come with the precomputed percent, so the receiver
                    // gets all three in one call.
                    mCallBack.onProgress(mDownloadStatus.getFinished(),mDownloadStatus.getLength(),mDownloadStatus.getPercent());
                    break;
                case 106 :
                    mCallBack.onDownloadPaused();
                    break;
            }
        }
    }
    
}
