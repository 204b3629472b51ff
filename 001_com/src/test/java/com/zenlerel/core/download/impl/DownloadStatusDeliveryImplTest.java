package com.zenlerel.core.download.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.zenlerel.core.download.CallBack;
import com.zenlerel.core.download.DownloadException;
import com.zenlerel.core.download.architec.DownloadStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadStatusDeliveryImplTest {

    static class Recorder implements CallBack {
        final List<String> calls = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        DownloadException error;

        private void record(String call) {
            calls.add(call);
            threads.add(Thread.currentThread());
        }

        @Override
        public void onStarted() {
            record("started");
        }

        @Override
        public void onConnecting() {
            record("connecting");
        }

        @Override
        public void onConnected(long total, boolean isRangeSupport) {
            record("connected " + total + " " + isRangeSupport);
        }

        @Override
        public void onProgress(long finished, long total, int progress) {
            record("progress " + finished + "/" + total + " " + progress + "%");
        }

        @Override
        public void onCompleted() {
            record("completed");
        }

        @Override
        public void onDownloadPaused() {
            record("paused");
        }

        @Override
        public void onDownloadCanceled() {
            record("canceled");
        }

        @Override
        public void onFailed(DownloadException downloadError) {
            error = downloadError;
            record("failed");
        }
    }

    private static DownloadStatus status(Recorder callBack, int code) {
        DownloadStatus status = new DownloadStatus();
        status.setCallBack(callBack);
        status.setStatus(code);
        return status;
    }

    @Test
    public void statusesPostedFromAWorkerReachTheCallbackInOrderOnTheHandlerThread() throws InterruptedException {
        final Recorder callBack = new Recorder();
        final DownloadStatusDeliveryImpl delivery = new DownloadStatusDeliveryImpl(new Handler(Looper.getMainLooper()));
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                delivery.post(status(callBack, 102));
                DownloadStatus connected = status(callBack, 103);
                connected.setLength(2048);
                connected.setAcceptRanges(true);
                delivery.post(connected);
                DownloadStatus progress = status(callBack, 104);
                progress.setLength(2048);
                progress.setFinished(1024);
                progress.setPercent(50);
                delivery.post(progress);
                delivery.post(status(callBack, 105));
            }
        });
        worker.start();
        worker.join(5000);
        assertEquals("nothing runs before the handler's looper does", 0, callBack.calls.size());

        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, callBack.calls.size());
        assertEquals("connecting", callBack.calls.get(0));
        assertEquals("connected 2048 true", callBack.calls.get(1));
        assertEquals("progress 1024/2048 50%", callBack.calls.get(2));
        assertEquals("completed", callBack.calls.get(3));
        for (Thread thread : callBack.threads) {
            assertSame(Looper.getMainLooper().getThread(), thread);
        }
    }

    @Test
    public void failurePauseAndCancelGoToTheirCallbacksAndUnknownCodesToNone() {
        Recorder callBack = new Recorder();
        DownloadStatusDeliveryImpl delivery = new DownloadStatusDeliveryImpl(new Handler(Looper.getMainLooper()));
        DownloadException error = new DownloadException("disk full");
        DownloadStatus failed = status(callBack, 108);
        failed.setException(error);

        delivery.post(status(callBack, 101));
        delivery.post(status(callBack, 106));
        delivery.post(status(callBack, 107));
        delivery.post(failed);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, callBack.calls.size());
        assertEquals("paused", callBack.calls.get(0));
        assertEquals("canceled", callBack.calls.get(1));
        assertEquals("failed", callBack.calls.get(2));
        assertSame(error, callBack.error);
    }
}
