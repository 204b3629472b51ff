/*
 * Reports the daily user event with no parameters, then has the activity schedule its next
 * refresh.
 */
package com.brivelia.live;

import com.report.ReportHelper;

final class DaylyStatRunnable implements Runnable {
    final VstLiveActivity activity;

    DaylyStatRunnable(VstLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ReportHelper.reportEvent(activity.appContext, "user_dayly", null);
        activity.scheduleNextRefresh();
    }
}
