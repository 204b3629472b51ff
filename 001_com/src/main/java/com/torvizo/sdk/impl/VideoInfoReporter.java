/*
 * Every 3 seconds on the handler of PlaybackState, asks the provider for the current VideoInfo and
 * sends it through the messenger as message 2128, carrying the Parcelable under the key "info".
 */
package com.torvizo.sdk.impl;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.torvizo.sdk.util.Logger2;
import com.torvizo.sdk.video.VideoInfo;

final class VideoInfoReporter implements Runnable {
    final PlaybackState state;

    VideoInfoReporter(PlaybackState state) {
        this.state = state;
    }

    @Override
    public final void run() {
        // Nothing is sent unless a provider and a messenger exist and the app is in the
        // foreground. The task still reschedules itself, so polling continues until
        // reportVideoStopped removes it.
        if (state.videoInfoProvider != null &&
                state.messenger != null &&
                state.inForeground) {
            VideoInfo info = state.videoInfoProvider.getVideoInfo();
            if (info != null) {
                Message msg = Message.obtain(null, 2128);
                Bundle bundle = new Bundle();
                bundle.putParcelable("info", info);
                msg.setData(bundle);
                try {
                    state.messenger.send(msg);
                } catch (RemoteException ignored) {
                    Logger2.error("send video info failed");
                }
            }
        }
        state.handler.postDelayed(state.reportTask, 3000);
    }
}
