/*
 * Waits three seconds after a crash, then kills the current process and calls System.exit(1); an
 * interrupted sleep is printed and the kill still happens.
 */
package com.brivelia.live.crash;

import android.os.Process;

import com.brivelia.dev.common.util.LogUtil;

final class KillProcessThread extends Thread {

    final CrashHandler2 crashHandler;

    KillProcessThread(CrashHandler2 handler) {
        super();
        crashHandler = handler;
    }

    @Override
    public final void run() {
        try {
            // 延时3秒后再结束进程
            sleep(3000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.i("CrashHandler", "killprocess");
        // 退出程序
        Process.killProcess(Process.myPid());
        System.exit(1);
    }
}
