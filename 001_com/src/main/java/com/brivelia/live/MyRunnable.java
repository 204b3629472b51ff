/*
 * Runnable that logs and then calls the manager's handleLivePlayerError, so the error handling can
 * be posted as a task.
 */
package com.brivelia.live;

import com.brivelia.dev.common.util.LogUtil;

final class MyRunnable implements Runnable
{
    final LiveControllerManager manager;

    MyRunnable(LiveControllerManager manager)
    {
        this.manager = manager;
    }

    public final void run() {
        LogUtil.i(LiveControllerManager.TAG, "handleLivePlayerError -->handleError");
        this.manager.handleLivePlayerError();
    }
}
