/*
 * Retries loading exit data through the parent's activity up to ten times, one second apart, and
 * stops at the first success; anything thrown by the sleep is swallowed.
 */
package com.brivelia.live;

import com.brivelia.dev.common.util.LogUtil;

final class ExitInfoPollRunnable implements Runnable {
    final AdExitCheckRunnable parent;

    ExitInfoPollRunnable(AdExitCheckRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        for (int i = 0; i < 10; i++) {
            if (parent.activity.loadExitJson()) {
                LogUtil.i("exit info has been fetched ");
                break;
            }
            LogUtil.e("exit info is null");
            try {
                Thread.sleep(1000);
            } catch (Throwable t) {
            }
        }
    }
}
