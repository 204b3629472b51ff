/*
 * Resumes the activity's player controller if it exists; without one, it sets the boot-page
 * preference to false, and writes only when that flag, which defaults to true, is still set.
 */
package com.brivelia.live;

import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.LogUtil;

final class ResumeRunnable implements Runnable {
    final VstLiveActivity activity;

    ResumeRunnable(VstLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.playerController != null) {
            LogUtil.i(VstLiveActivity.TAG, "mControllerManager.onResume()-->");
            activity.playerController.onResume();
        } else {
            boolean isShowBootPage = SettingPrefs.getBoolean2("is_show_bootpage", true);
            if (isShowBootPage) {
                SettingPrefs.putBoolean("is_show_bootpage", false);
            }
        }
    }
}
