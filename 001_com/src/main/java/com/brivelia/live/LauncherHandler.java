/*
 * Drives launcher startup on its thread. Code 4 polls every 200 ms until the application is ready,
 * then posts code 3 to the activity's main handler. Code 3 waits for the splash ad or a 10-second
 * timeout before entering playback. Code 1 starts the live activity and finishes the launcher, and
 * code 2 asks for the next ad.
 */
package com.brivelia.live;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.LogUtil;

/**
 * activity handler
 */

final class LauncherHandler extends Handler {
    final LauncherActivity activity;

    LauncherHandler(LauncherActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Analytics run on a background executor, so reporting does not hold up the switch
                // to the live activity.
                BackgroundExecutor.execute2(new StartAdAnalyticsRunnable(this));
                Intent intent = new Intent(activity, VstLiveActivity.class);
                // The last vid is passed only when positive, and as a string.
                if (activity.lastVid > 0) {
                    intent.putExtra("vid", "" + activity.lastVid);
                }
                activity.startActivity(intent);
                activity.finish();
                break;
            case 2:
                activity.checkNextAd("MSG_LOAD_AD");
                break;
            case 3:
                LogUtil.i(LauncherActivity.TAG, "MSG_CHECK_START-->showingAd " + activity.currentAdType);
                long diffMillis = System.currentTimeMillis() - activity.startTime;
                if (activity.isAdFinished) {
                    LauncherActivity.enterPlayback(activity);
                    break;
                }
                // While no ad has started displaying, this re-checks every second and gives up
                // after 10000 ms from startTime; for example, at 10500 ms elapsed it enters
                // playback without the ad.
                if (TextUtils.isEmpty(activity.currentAdType)) {
                    if (diffMillis > 10000L) {
                        Log.i(LauncherActivity.TAG, "广告加载超时, 直接进入播放");
                        LauncherActivity.enterPlayback(activity);
                    } else {
                        activity.mainHandler.sendEmptyMessageDelayed(3, 1000);
                    }
                    break;
                }
                // When an ad type is set but the ad has not finished, no further check is
                // scheduled here.
                break;
            case 4:
                LogUtil.i(LauncherActivity.TAG, "MSG_CHECK_INIT-->");
                if (Application.isAppReady) {
                    Log.i("big", "加载成功");
                    activity.mainHandler.sendEmptyMessage(3);
                } else {
                    sendEmptyMessageDelayed(4, 200);
                }
                break;
        }
    }
}
