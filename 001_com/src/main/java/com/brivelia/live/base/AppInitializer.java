/*
 * Runs startup work for the live app once a context is available: rates the device, prepares the
 * logo popup and cache directory, starts timed log collection, makes sure the shared app context
 * is set, then starts analytics.
 */
package com.brivelia.live.base;

import android.content.Context;

import com.brivelia.dev.common.base.AppContext;
import com.brivelia.dev.common.newanalytic.AlwayAnalytic;
import com.brivelia.dev.common.pref.PrefUtil;
import com.brivelia.dev.common.util.AssetUtils;
import com.brivelia.dev.common.util.Logger;
import com.brivelia.live.epg.PopupManager;
import com.brivelia.live.util.CachePathHelper;
import com.brivelia.live.diagnostics.DeviceCapability;
import com.brivelia.live.util.LogCollector;

public class AppInitializer {

    public static boolean excellentDevice = true;

    public static void init(Context context) {
        excellentDevice = DeviceCapability.isHighEndDevice(context);
        Logger.log("App", "channle = " + AssetUtils.getChannel(context) + ",isExcellentDevice = " + excellentDevice);
        PopupManager.getInstance().initLogoPop(context);
        CachePathHelper.getLiveCacheDir(context);
        // A missing or non-positive stored value falls back to 60 * 10 * 1000 = 600000.
        int logcatStopTime = PrefUtil.getInt("logcatStopTime", 0);
        if (logcatStopTime <= 0) {
            logcatStopTime = 60 * 10 * 1000;
        }
        LogCollector.getInstance(context);
        LogCollector.init(context, logcatStopTime).start();
        // An AppContext set earlier is kept, and analytics reads its context from AppContext
        // rather than from the argument.
        if (AppContext.getContext() == null) {
            AppContext.init(context);
        }
        AlwayAnalytic.start(AppContext.getContext());
    }
}
