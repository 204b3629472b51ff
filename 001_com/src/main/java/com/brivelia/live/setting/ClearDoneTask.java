/*
 * UI-thread step after CacheReloadTask: shows the completion text in the view's info field, then
 * schedules RestartTask with the runner's default delay so the text is seen before the restart.
 */
package com.brivelia.live.setting;

import com.brivelia.dev.common.http.MainThreadRunner;

final class ClearDoneTask implements Runnable {
    final CacheReloadTask reloadTask;

    ClearDoneTask(CacheReloadTask reloadTask) {
        this.reloadTask = reloadTask;
    }

    @Override
    public final void run() {
        reloadTask.view.infoView.setText("数据已清除,频道列表已更新,准备重启应用");
        MainThreadRunner.runDelayedDefault(new RestartTask(this));
    }
}
