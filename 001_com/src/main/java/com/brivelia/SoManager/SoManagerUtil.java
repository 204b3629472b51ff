package com.brivelia.SoManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.brivelia.dev.common.http.MainThreadRunner;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.LogUtil;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Loads the "so" plug-in (channels, play URLs, EPG, server time, config), keeps its class in
 * sSoManager and its instance in sSoManObj, and calls it by name. Every call falls back to a fixed
 * value while the plug-in is not loaded or fails.
 */
public class SoManagerUtil {

    public static final String TAG = "SoManagerUtil";

    /** The plug-in's entry class; its instance is made with (Context) or no arguments. */
    static final String PLUGIN_CLASS = "com.brivelia.so.SoManager";

    public static Class<?> sSoManager;
    public static Object sSoManObj;

    /** Told to the plug-in once it is loaded. */
    private static boolean sIsSingleApp;

    public interface LocationCallback {
        void onLocationReady();
    }

    /** Told when the plug-in is ready (loadingSuccess) or a location value has loaded. */
    public interface PlayParamsListener extends LocationCallback {
        void loadingSuccess();

        default void onLoaded() {
            loadingSuccess();
        }

        default void onLocationReady() {
            loadingSuccess();
        }
    }

    public interface InitCallback extends PlayParamsListener {
        void onInit();

        default void loadingSuccess() {
            onInit();
        }
    }

    public interface Callback extends PlayParamsListener {
        void onReady();

        default void loadingSuccess() {
            onReady();
        }
    }

    /**
     * Loads the plug-in on a background thread and calls listener.loadingSuccess() on the main
     * thread. Already loaded: the listener is called at once. Without a network the plug-in cannot
     * load its config: a toast says so and the listener is still called.
     */
    public static void startSoServer(Context context, PlayParamsListener listener) {
        long startTime = System.currentTimeMillis();
        if (sSoManager != null && sSoManObj != null) {
            MainThreadRunner.runOnUiThread(new SoLoadNotifier(listener, startTime));
        } else if (!isNetworkConnected(context)) {
            MainThreadRunner.runOnUiThread(new NetworkErrorToast(context, listener));
        } else {
            BackgroundExecutor.execute2(new SoInitTask(context.getApplicationContext(), listener, startTime));
        }
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Loads the plug-in class and makes its instance. */
    public static synchronized void initSoDex(Context context) {
        if (sSoManager != null && sSoManObj != null) {
            return;
        }
        try {
            Class<?> cls = Class.forName(PLUGIN_CLASS, true, context.getClassLoader());
            Object obj;
            try {
                Constructor<?> ctor = cls.getConstructor(Context.class);
                obj = ctor.newInstance(context.getApplicationContext());
            } catch (NoSuchMethodException e) {
                obj = cls.newInstance();
            }
            sSoManager = cls;
            sSoManObj = obj;
            com.brivelia.appcommon.SoLoader.soManagerClass = cls;
            com.brivelia.appcommon.SoLoader.soManager = obj;
            invoke("setIsSingleApp", new Class<?>[]{boolean.class}, sIsSingleApp);
        } catch (Throwable e) {
            LogUtil.e(TAG, "plug-in not loaded: " + e);
        }
    }

    /** Has the plug-in fetch its config from the server; false when it fails or is not loaded. */
    public static boolean init_config() {
        return asBoolean(invoke("init_config", new Class<?>[0]));
    }

    /** Drops the loaded plug-in and loads it again. */
    public static void reloadSo(Context context) {
        stopSoServer();
        initSoDex(context);
        init_config();
    }

    /** Lets the plug-in release what it holds (its timers and connections). */
    public static void exit() {
        invoke("exit", new Class<?>[0]);
    }

    public static synchronized void stopSoServer() {
        invoke("stopServer", new Class<?>[0]);
        sSoManager = null;
        sSoManObj = null;
        com.brivelia.appcommon.SoLoader.soManagerClass = null;
        com.brivelia.appcommon.SoLoader.soManager = null;
    }

    public static void changeChannel() {
        invoke("changeChannel", new Class<?>[0]);
    }

    public static void stubSetIsSingleApp(boolean singleApp) {
        sIsSingleApp = singleApp;
        invoke("setIsSingleApp", new Class<?>[]{boolean.class}, singleApp);
    }

    /** The server's clock; the local clock while the plug-in does not know it. */
    public static long getServerTime() {
        Object ret = invoke("getServerTime", new Class<?>[0]);
        return ret instanceof Long && (Long) ret > 0 ? (Long) ret : System.currentTimeMillis();
    }

    public static int getPlayType() {
        Object ret = invoke("getPlayType", new Class<?>[0]);
        return ret instanceof Integer ? (Integer) ret : -1;
    }

    public static boolean isTopAppList() {
        return asBoolean(invoke("isTopAppList", new Class<?>[0]));
    }

    /** The channel config JSON; "{}" when there is none. */
    public static String getStubConfigData() {
        String ret = asString(invoke("getStubConfigData", new Class<?>[0]));
        return ret == null ? "{}" : ret;
    }

    public static String getStubAnalyticUrl() {
        return asString(invoke("getStubAnalyticUrl", new Class<?>[0]));
    }

    public static String getSourceByUrl(String url) {
        return asString(invoke("getSourceByUrl", new Class<?>[]{String.class}, url));
    }

    public static String channelBarLogo(String vid) {
        return asString(invoke("channelBarLogo", new Class<?>[]{String.class}, vid));
    }

    public static String getLivePcCustom() {
        return asString(invoke("getLivePcCustom", new Class<?>[0]));
    }

    public static String getTimerShiftUrl(String url, long time) {
        return asString(invoke("getTimerShiftUrl", new Class<?>[]{String.class, long.class}, url, time));
    }

    public static String getTvbackUrl(String url, String huiboUrl, long startTime, long endTime) {
        return asString(invoke("getTvbackUrl", new Class<?>[]{String.class, String.class, long.class, long.class},
                url, huiboUrl, startTime, endTime));
    }

    public static JSONObject getPopupAdJsonObject(int adId) {
        Object ret = invoke("getPopupAdJsonObject", new Class<?>[]{int.class}, adId);
        return ret instanceof JSONObject ? (JSONObject) ret : null;
    }

    public static boolean hideChannel(int num, boolean shop) {
        return asBoolean(invoke("hideChannel", new Class<?>[]{int.class, boolean.class}, num, shop));
    }

    public static boolean hideType(int typeId) {
        return asBoolean(invoke("hideType", new Class<?>[]{int.class}, typeId));
    }

    public static boolean updatePcChannel(boolean favorite, String name) {
        return asBoolean(invoke("updatePcChannel", new Class<?>[]{boolean.class, String.class}, favorite, name));
    }

    public static Bundle getLocationInfo() {
        return asBundle(invoke("getLocationInfo", new Class<?>[0]));
    }

    public static Bundle getUpdateInfo(Context context) {
        return asBundle(invoke("getUpdateInfo", new Class<?>[]{Context.class}, context));
    }

    public static Bundle getWeatherAPI(String cityCode, String pm) {
        return asBundle(invoke("getWeatherAPI", new Class<?>[]{String.class, String.class}, cityCode, pm));
    }

    /** Calls the plug-in's public method of that name; null when not loaded, missing or failing. */
    private static Object invoke(String name, Class<?>[] types, Object... args) {
        Class<?> cls = sSoManager;
        Object obj = sSoManObj;
        if (cls == null || obj == null) {
            return null;
        }
        try {
            Method method = cls.getMethod(name, types);
            return method.invoke(obj, args);
        } catch (NoSuchMethodException e) {
            LogUtil.w(TAG, "plug-in has no " + name);
        } catch (Throwable e) {
            LogUtil.e(TAG, name + " failed: " + e);
        }
        return null;
    }

    private static boolean asBoolean(Object o) {
        return o instanceof Boolean && (Boolean) o;
    }

    private static String asString(Object o) {
        return o instanceof String ? (String) o : null;
    }

    private static Bundle asBundle(Object o) {
        return o instanceof Bundle ? (Bundle) o : null;
    }
}
