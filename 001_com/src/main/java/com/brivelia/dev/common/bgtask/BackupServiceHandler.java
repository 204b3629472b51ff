/*
 * Turns BackupService task messages into work. Ids 1, 3 and 7 map to task class names, the task is
 * built by reflection, given the message's Bundle, and run on BackgroundExecutor. A task that
 * cannot be built, including one for any other id, is queued again after 3 seconds. A built task
 * with a positive period is queued again after that period, so each run gets a fresh instance.
 */
package com.brivelia.dev.common.bgtask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.LogUtil;

final class BackupServiceHandler extends Handler {

    final BackupService backupService;

    BackupServiceHandler(BackupService s) {
        backupService = s;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        int taskId = msg.what;
        LogUtil.i(BackupService.TAG, "handleMessage-->taskId = " + taskId);
        // Message.getData creates an empty Bundle when none was set, so addBundle never receives
        // null.
        Bundle data = msg.getData();

        PeriodicTask task = null;
        LogUtil.i(BackupService.TAG, "getTask-->taskId = " + taskId);
        switch (taskId) {
            case 1:
                task = backupService.createTaskByClassPath("com.brivelia.dev.common.bgtask.ResManagerTask");
                break;
            case 3:
                task = backupService.createTaskByClassPath("com.brivelia.dev.common.update.UpgradeTask");
                break;
            case 7:
                task = backupService.createTaskByClassPath("com.brivelia.dev.common.weather.WeatherTask");
                break;
        }
        LogUtil.i(BackupService.TAG, "task = " + task);
        if (task == null) {
            // Any id other than 1, 3 or 7 also ends up here and is retried every 3 seconds.
            backupService.scheduleTask(taskId, 3 * 1000);
        }
        if (task != null) {
            task.addBundle(data);
            BackgroundExecutor.execute2(task);
            // The repeat is queued as soon as the task is handed to the executor, not after it
            // finishes, so a long run can overlap the next one.
            if (task.getPeriodTime() > 0) {
                backupService.scheduleTask(taskId, task.getPeriodTime());
            }
        }
    }

}
