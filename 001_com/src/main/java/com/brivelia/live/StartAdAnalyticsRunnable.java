/*
 * Reports startup analytics for the launcher held by the given handler: user and daily-user
 * events, a resume, the start-ad report with the ad's title and image, the analytics version, and
 * a start-ad event whose map holds the image and whether input is touch or remote.
 */
package com.brivelia.live;

import android.support.v4.util.ArrayMap;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.dev.common.analytic.StubVstAnalytic;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.net.HttpManager;

final class StartAdAnalyticsRunnable implements Runnable {
    private final LauncherHandler parent;

    StartAdAnalyticsRunnable(LauncherHandler parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        LauncherHandler h = this.parent;
        StubVstAnalytic.onEvent(h.activity, "user", null);
        StubVstAnalytic.onEvent(h.activity, "user_dayly", null);
        StubVstAnalytic.onResume(h.activity);
        LauncherActivity.reportStartAd(h.activity, "启动广告", h.activity.startImgTitle, h.activity.startImgUrl);
        MobclickAgent.onEvent(h.activity, "live_xw_analytic_version", StubVstAnalytic.getVersion());
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("start_img_url", h.activity.startImgUrl);
        // The touch value is a label for touchscreen mode, and otherwise a label for remote
        // control.
        map.put("touch", h.activity.isTouchMode ? "触屏" : "遥控");
        LogUtil.i(LauncherActivity.TAG, "live start ad value = " + h.activity.startImgUrl);
        MobclickAgent.onEvent(h.activity, "live_start_ad", HttpManager.addAreaParams(map));
    }
}
