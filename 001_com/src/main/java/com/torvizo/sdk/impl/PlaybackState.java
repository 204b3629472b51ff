/*
 * Lazily created process-wide singleton that shares the foreground flag, the Messenger for
 * outgoing status messages, the registered VideoInfoProvider and the periodic VideoInfoReporter
 * task. Its handler is bound to the main looper, so the report task always runs on the main
 * thread.
 */
package com.torvizo.sdk.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.torvizo.sdk.util.Logger2;
import com.torvizo.sdk.video.VideoInfoProvider;

public class PlaybackState {
    public boolean inForeground;

    public Messenger messenger;
    Handler handler;
    Runnable reportTask;
    VideoInfoProvider videoInfoProvider;
    private static PlaybackState instance;

    private PlaybackState() {
        reportTask = new VideoInfoReporter(this);
        handler = new Handler(Looper.getMainLooper());
    }

    public static PlaybackState getInstance() {
        if (instance == null) {
            // Creation is done under the class lock, so racing first callers still build just one
            // instance.
            synchronized (PlaybackState.class) {
                if (instance == null) {
                    instance = new PlaybackState();
                }
            }
        }
        return instance;
    }

    public final boolean hasVideoInfoProvider() {
        return videoInfoProvider != null;
    }

    /**
     * Cancels the pending periodic report before sending message 2129. With no messenger only the
     * cancellation happens, and a RemoteException is ignored.
     */
    public final void reportVideoStopped() {
        Logger2.verbose("onVideoStopped");
        handler.removeCallbacks(reportTask);
        if (messenger != null) {
            try {
                messenger.send(Message.obtain(null, 2129));
            } catch (RemoteException ignored) {
            }
        }
    }

}
