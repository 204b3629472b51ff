/*
 * Last step of the reset chain: relaunches the app through its own launch intent, then ends the
 * current process so the app comes back in a new one.
 */
package com.brivelia.live.setting;

import android.content.Intent;

final class RestartTask implements Runnable {
    final ClearDoneTask clearDoneTask;

    RestartTask(ClearDoneTask clearDoneTask) {
        this.clearDoneTask = clearDoneTask;
    }

    @Override
    public final void run() {
        Intent mStartActivity = clearDoneTask.reloadTask.view.getContext().getPackageManager().getLaunchIntentForPackage(clearDoneTask.reloadTask.view.getContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        clearDoneTask.reloadTask.view.getContext().startActivity(mStartActivity);
        // Called after startActivity so the launch request is sent before this process ends.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
