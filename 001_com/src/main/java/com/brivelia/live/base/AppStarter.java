/*
 * Runs app-wide startup: it records whether the device counts as high-end, runs the shared
 * initializers, and starts log collection with a stop time. It also registers the context as the
 * component context if none is set yet.
 */
package com.brivelia.live.base;

import android.content.Context;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.live.diagnostics.DeviceCapability;
import com.brivelia.live.diagnostics.LogCollector;
import com.brivelia.live.diagnostics.StoragePaths;

public final class AppStarter {

    //是否是高端设备
    public static boolean isExcellentDevice = true;

    public static void startApp(Context context){
        isExcellentDevice = DeviceCapability.isHighEndDevice(context);
        LogUtil.i("App","channle = " + Utils.getUmengChannel(context) + ",isExcellentDevice = " + isExcellentDevice);

        AppInitializer.init(context);
        StoragePaths.getCachePath(context);

        // The stored stop time is in milliseconds; zero or a negative value selects the default
        // below.
        int logcatStopTime =  SettingPrefs.getInt2("logcatStopTime", 0);
        if (logcatStopTime <= 0) {
            //默认 10 分钟
            logcatStopTime = 10 * 60 * 1000;
        }
        LogCollector.getInstance(context);
        LogCollector.init(context,logcatStopTime).start();

        // An already registered context is kept, so calling startApp again does not replace it.
        if(ComponentContext.getContext() == null){
            ComponentContext.setContext(context);
        }
    }
}
