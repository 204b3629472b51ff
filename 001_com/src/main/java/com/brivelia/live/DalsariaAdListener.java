/*
 * Receives display callbacks from the splash ad SDK and passes them to the launcher activity. A
 * displayed ad stores its image label in preferences and activity fields, reports a success event
 * and sets the current ad type. A failure asks the activity to try the next ad. The finish, close,
 * terminate, skip and trigger callbacks only log the state through the activity.
 */
package com.brivelia.live;

import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.LogUtil;

final class DalsariaAdListener implements OnAdDisplayListener {
    final LauncherActivity activity;

    DalsariaAdListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDisplaying() {
        LogUtil.i("dalsaria","onDisplaying");
        SettingPrefs.putString("picture_data", "当贝广告启动图");
        activity.startImgUrl = "当贝广告";
        activity.startImgTitle = "当贝广告";
        LauncherActivity.sendAdEvent(activity, "live_action_dalsaria_success");
        // Setting currentAdType makes the launcher's start check see a non-empty ad type, after
        // which that check stops re-posting itself.
        activity.currentAdType = "dalsaria";
    }

    @Override
    public final void onFailed(Throwable throwable) {
        LogUtil.i("dalsaria","onFailed throwable = "+throwable);
        activity.checkNextAd("dalsaria");
    }

    @Override
    public final void onFetch() {
        LogUtil.i("dalsaria","onFetch ");
    }

    @Override
    public final void onFinished() {
        LauncherActivity.logAdState(activity, "onFinished");
    }

    @Override
    public final void onClosed() {
        LauncherActivity.logAdState(activity, "onClosed");
    }

    @Override
    public final void onTerminated() {
        LauncherActivity.logAdState(activity, "onTerminated");
    }

    @Override
    public final void onSkipped() {
        LauncherActivity.logAdState(activity, "onSkipped");
    }

    @Override
    public final void onTriggered() {
        LauncherActivity.logAdState(activity, "onTriggered");
    }
}
