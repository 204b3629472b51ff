/*
 * A result callback for a log upload. Success posts a SuccessRunnable with the message to the UI
 * thread. Failure first blocks the calling thread for 5000 ms and then posts a FailureRunnable.
 */
package com.brivelia.player.controller;

import com.brivelia.dev.common.http.MainThreadRunner;
import com.brivelia.live.diagnostics.ResultListener;

final class LogUploadListener implements ResultListener {
    final PlayerBase.PlayerHost host;

    LogUploadListener(PlayerBase.PlayerHost playerHost) {
        this.host = playerHost;
    }

    @Override
    public final void onSuccess(String str) {
        MainThreadRunner.runOnUiThread(new SuccessRunnable(this, str));
    }

    @Override
    public final void onFailure(String str) {
        try {
            // If the sleep is interrupted, the exception is printed and the failure runnable is
            // still posted.
            Thread.sleep(5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainThreadRunner.runOnUiThread(new FailureRunnable(this, str));
    }
}
