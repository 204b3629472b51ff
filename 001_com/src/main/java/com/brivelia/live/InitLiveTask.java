/*
 * Runs the manager's data initialization, then posts message 1 carrying the boolean result to the
 * manager's handler, so the outcome is handled on that handler's thread.
 */
package com.brivelia.live;

import com.brivelia.dev.common.util.LogUtil;

final class InitLiveTask implements Runnable {
    final LiveControllerManager manager;

    InitLiveTask(LiveControllerManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        boolean initOk = manager.initData();
        LogUtil.i(LiveControllerManager.TAG, "result = " + initOk);
        manager.mHandler.sendMessage(manager.mHandler.obtainMessage(1, initOk));
    }
}
