/*
 * Rotates capture on the main thread: for message 1 it stops the current reading thread and starts
 * a new one on the next file when looping is on or no restart has happened yet.
 */
package com.brivelia.live.diagnostics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivelia.dev.common.util.LogUtil;

final class LogHandler extends Handler {
    final LogCollector self;

    LogHandler(LogCollector instance, Looper looper) {
        super(looper);
        self = instance;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            LogUtil.i(LogCollector.TAG, "resetLogFile-->");
            LogCollector instance = self;
            instance.stop();
            // With looping off, only the first message restarts capture; later ones leave it
            // stopped.
            if (LogCollector.loopEnabled || !instance.started) {
                instance.started = true;
                instance.start();
            }
        }
        super.handleMessage(msg);
    }
}
