/*
 * Shows the crash toast from its own thread: Looper.prepare gives that thread the message loop
 * Toast needs, and Looper.loop keeps it running until KillProcessThread ends the process.
 */
package com.brivelia.live.crash;

import android.os.Looper;
import android.widget.Toast;

final class ToastThread extends Thread {

    final CrashHandler2 crashHandler;

    ToastThread(CrashHandler2 handler) {
        super();
        crashHandler = handler;
    }

    @Override
    public final void run() {
        Looper.prepare();
        Toast.makeText(crashHandler.mContext, "程序出现未知异常,即将退出!", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
