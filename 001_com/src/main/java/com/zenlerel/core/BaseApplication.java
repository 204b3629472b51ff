/*
 * Application base that stores the process-wide Context in a static field, sets the debug log tag
 * from the package name and runs a common initializer obtained from AppInitFactory. The static
 * context feeds getContext, the lazily built Volley queue and classes such as
 * ActivityLifecycleTransmitter, so onCreate or init has to run before those are used. onTerminate
 * releases the network and time observables.
 */
package com.zenlerel.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.zenlerel.core.AppInitialization.AppInitFactory;
import com.zenlerel.core.AppInitialization.ApplicationWrapper;
import com.zenlerel.core.networkobserver.NetWorkObservable;
import com.zenlerel.core.pm.ParameterManager;
import com.zenlerel.core.system.SystemProperty;
import com.zenlerel.core.timeobserver.TimeObservable;
import com.zenlerel.core.utils.DebugLog;

public class BaseApplication extends Application {

    protected static Context context;

    /**
     * Cache for getMac; it stays empty until a usable address is read, after which it is returned
     * without asking SystemProperty again.
     */
    private static String CURRENT_MAC = "";

    public static final boolean isDebugCoreLib = false;

    private static RequestQueue mRequestQueue;

    private ApplicationWrapper mCommonApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        initDebugLog();
        mCommonApplication = new AppInitFactory().getAppWrapper(
                "_common_initialization", this);
        // The factory may return no wrapper, in which case common initialization is skipped.
        if(mCommonApplication!=null){
            mCommonApplication.onCreate();
        }
    }

    /**
     * 初始化上下文、参数管理与调试日志
     * 
     * @param appContext
     * @param appPackageName
     */
    public static void init(Context appContext, String appPackageName) {
        context = appContext;
        // Unlike onCreate, this path also starts ParameterManager; an empty or null package name
        // falls back to the "upgrade" tag.
        ParameterManager.startUp(context);
        if (!TextUtils.isEmpty(appPackageName)) {
            // Keeps the text after the last dot, so "com.zenlerel.upgrade" becomes "upgrade"; a name
            // without a dot is kept whole.
            appPackageName = appPackageName.substring(
                    appPackageName.lastIndexOf(".") + 1,
                    appPackageName.length());
            DebugLog.initDebug(appPackageName, SystemProperty.getSystemLogDebug());
        } else {
            DebugLog.initDebug("upgrade",SystemProperty.getSystemLogDebug());
        }
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            synchronized (BaseApplication.class) {
                // The queue is built from the static context set by onCreate or init; once
                // created, the same queue is returned on every later call.
                mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
            }
        }
        return mRequestQueue;
    }

    /**
     * 获取上下文
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 获取DeBug日志的TAG，一般获取包名的尾部
     */
    private void initDebugLog() {
        String appid = getPackageName();
        // For a package such as "com.example.app" the log tag becomes "app".
        appid = appid.substring(
                appid.lastIndexOf(".")  + 1, appid.length());
        DebugLog.initDebug(appid, SystemProperty.getSystemLogDebug());
    }

    @Override
    public void onTerminate() {
        NetWorkObservable.getInstance().release();
        TimeObservable.getInstance().release();
        super.onTerminate();
    }

    /**
     * mac地址
     */
    public static String getMac() {
        if (TextUtils.isEmpty(CURRENT_MAC)) {
            String mac = SystemProperty.getDeviceMacAddress();
            // A reading such as "AA:BB:CC:DD:EE:FF" is cached as "AABBCCDDEEFF"; an empty reading
            // or the "未连接" placeholder is not cached, so the next call reads it again.
            if (!TextUtils.isEmpty(mac) && !"未连接".equals(mac)) {
                CURRENT_MAC = mac.replaceAll(":", "");
            }
        }
        return CURRENT_MAC;
    }

}
