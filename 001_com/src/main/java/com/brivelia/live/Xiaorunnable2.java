/*
 * Sends the app-start analytics event with area parameters and, when that map is non-null, adds
 * the device SDK level as a string under api.
 */
package com.brivelia.live;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.net.HttpManager;

final class Xiaorunnable2 implements Runnable {
    private final Application application;

    Xiaorunnable2(Application application) {
        this.application = application;
    }

    @Override
    public final void run() {
        Application app = application;
        LogUtil.i("tracer", "analy-->live_start_app");
        ArrayMap map = HttpManager.addAreaParams((ArrayMap) null);
        // If the area helper returns null, the event is sent with no parameters.
        if (map != null) {
            map.put("api", "" + Build.VERSION.SDK_INT);
        }
        MobclickAgent.onEvent(app, "live_start_app", map);
    }
}
