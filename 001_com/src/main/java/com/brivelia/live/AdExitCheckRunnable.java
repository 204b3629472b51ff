/*
 * When ads are enabled, registers the activity's package receiver and tries to load exit data
 * once, handing off to a background poller if that first load fails.
 */
package com.brivelia.live;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.util.BackgroundExecutor;

final class AdExitCheckRunnable implements Runnable {
    final VstLiveActivity activity;

    AdExitCheckRunnable(VstLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (ComponentContext.mIsAdEnable) {
            activity.registerPackageReceiver();
            if (!activity.loadExitJson()) {
                BackgroundExecutor.execute2(new ExitInfoPollRunnable(this));
            }
        }
    }
}
