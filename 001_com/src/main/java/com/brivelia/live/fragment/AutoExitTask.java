/*
 * Runs every second on the exit timer and finishes the activity after fifteen seconds without a
 * newer key press; for example, a key at 10 s after start moves the exit to about 25 s.
 */
package com.brivelia.live.fragment;

import java.util.TimerTask;

final class AutoExitTask extends TimerTask {

    final GuidePageFragment fragment;

    AutoExitTask(GuidePageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (System.currentTimeMillis() - fragment.lastActiveTime > 15000L) {
            fragment.exitTimer.cancel();
            if (fragment.getActivity() == null) {
                return;
            }
            fragment.finishActivity();
        } else if (fragment.lastKeyTime != 0) {
            fragment.lastActiveTime = fragment.lastKeyTime;
        }
    }
}
