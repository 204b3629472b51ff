/*
 * Static wrappers that call methods, by name and through reflection, on the plugin manager object
 * held in SoLoader. Every wrapper apart from isAvailable first checks that SoLoader.soManagerClass
 * and SoLoader.soManager are both non-null. It then looks the method up with getMethod on each
 * call, invokes it on soManager and casts the result. When the manager is absent or the call
 * throws, the wrapper returns a fixed fallback instead of failing: null, -1, false, an empty
 * string or a built-in default. No state is kept in this class; the two SoLoader static fields are
 * the only shared state.
 */
package com.brivelia.player.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivelia.appcommon.SoLoader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * 通过反射调用 so 插件管理器的接口
 */
public class PluginBridge {

    private static final String TAG = PluginBridge.class.getSimpleName();

    /**
     * The same null check each wrapper repeats. True means calls can be attempted, but a method
     * missing from the plugin still falls back inside each wrapper.
     */
    public static boolean isAvailable() {
        return SoLoader.soManagerClass != null && SoLoader.soManager != null;
    }

    /**
     * 获取直播源ID
     */
    public static int getLivePlayID() {
        // -1 is the result when the manager is absent or the call fails. The (int) cast unboxes
        // the Integer from invoke, so a null or non-Integer return throws, is caught, and leaves
        // -1.
        int ret = -1;

        try {
            if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
                Method method = SoLoader.soManagerClass.getMethod("getLivePlayID");
                ret = (int) method.invoke(SoLoader.soManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    public static String getLiveUrl(String url, String playId) {
        // The fallback is an empty string, not null, so callers receive an empty string both when
        // there is no plugin and when the call throws.
        String ret = "";

        try {
            if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
                Method method = SoLoader.soManagerClass.getMethod("getLiveUrl", String.class, String.class);
                ret = (String) method.invoke(SoLoader.soManager, url, playId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    public static String getEPG_JSON(String dayStr, String start, String stop) {
        // The three strings pass through unchanged, and the plugin method must declare exactly
        // three String parameters for the lookup to succeed. Null on failure.
        String ret = null;

        try {
            if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
                Method method = SoLoader.soManagerClass.getMethod("getEPG_JSON", String.class, String.class, String.class);
                ret = (String) method.invoke(SoLoader.soManager, dayStr, start, stop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * The cast is unchecked, so the element type is not verified here; a non-Integer element would
     * only fail when read. Failures return null without printing a stack trace.
     */
    public static ArrayList<Integer> getCategorySort() {
        ArrayList<Integer> ret = null;

        try {
            if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
                Method method = SoLoader.soManagerClass.getMethod("getCategorySort");
                ret = (ArrayList<Integer>) method.invoke(SoLoader.soManager);
            }
        } catch (Exception e) {
        }
        return ret;
    }


    public static String getSoVersion() {
        String ret = null;

        try {
            if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
                Method method = SoLoader.soManagerClass.getMethod("getSoVersion");
                ret = (String) method.invoke(SoLoader.soManager);
            }
        } catch (Exception e) {
        }

        // Null and empty results both map to the fixed label, so this method never returns null or
        // an empty string.
        return TextUtils.isEmpty(ret) ? "其它版本" : ret;
    }

    /**
     * With no manager, the version is dropped without any signal to the caller.
     */
    public static void setDbVersion(String version) {
        try {
            if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
                Method method = SoLoader.soManagerClass.getMethod("setDbVersion", String.class);
                method.invoke(SoLoader.soManager, version);
            }
        } catch (Exception e) {
        }

    }

    /**
     * A no-argument playback notification. It does nothing when the plugin is not loaded.
     */
    public static void JNotifyPlaySuccess() {
        try {
            if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
                Method method = SoLoader.soManagerClass.getMethod("JNotifyPlaySuccess");
                method.invoke(SoLoader.soManager);
            }
        } catch (Exception e) {
        }
    }


    /**
     * The same pattern as JNotifyPlaySuccess. A failed lookup or call is swallowed silently.
     */
    public static void JNotifyPlayBuffering() {
        try {
            if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
                Method method = SoLoader.soManagerClass.getMethod("JNotifyPlayBuffering");
                method.invoke(SoLoader.soManager);
            }
        } catch (Exception e) {
        }
    }


    /**
     * The Bundle is passed through as is, and the lookup needs a plugin method declared with a
     * Bundle parameter.
     */
    public static void noticeLivePlay(Bundle bundle) {
        try {
            if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
                Method method = SoLoader.soManagerClass.getMethod("noticeLivePlay", Bundle.class);
                method.invoke(SoLoader.soManager, bundle);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Looked up by two String parameters, so the plugin method must declare exactly (String,
     * String).
     */
    public static void noticePopAdShow(String msg , String url) {
        try {
            if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
                Method method = SoLoader.soManagerClass.getMethod("noticePopAdShow", String.class , String.class);
                method.invoke(SoLoader.soManager, msg ,url);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Looked up with the primitive boolean.class. invoke boxes isTouch, and reflection unboxes it
     * for the plugin.
     */
    public static void setIsTouch(boolean isTouch) {
        try {
            if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
                Method method = SoLoader.soManagerClass.getMethod("setIsTouch", boolean.class);
                method.invoke(SoLoader.soManager, isTouch);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Here the null check sits outside the try and Throwable is caught, so errors as well as
     * exceptions from the plugin call yield null.
     */
    public static Bundle getStartPicData() {
        Bundle ret = null;

        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("getStartPicData");
                ret = (Bundle) method.invoke(SoLoader.soManager);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return ret;
    }


    /**
     * Null when the plugin is absent or the call fails. The stack trace is printed.
     */
    public static String getPushSourceHint() {
        String ret = null;

        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("getPushSourceHint");
                ret = (String) method.invoke(SoLoader.soManager);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * type is passed through unchanged. Null on failure.
     */
    public static String getPlayerCodesDownUrl(String type) {
        String ret = null;

        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("getPlayerCodesDownUrl", String.class);
                ret = (String) method.invoke(SoLoader.soManager, type);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return ret;
    }


    /**
     * The plugin's value is returned directly, even when it is null. The built-in default is used
     * only when the manager is absent or the call throws.
     */
    public static String getQQGroupCodeUrl() {
        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("getQQGroupCodeUrl");
                return (String) method.invoke(SoLoader.soManager);
            } catch (Throwable e) {
            }
        }
        return "http://qm.qq.com/cgi-bin/qm/qr?k=YOUR_GROUP_KEY";
    }

    /**
     * The plugin's Bundle is returned as is, null included. Otherwise a new Bundle carries the
     * default strings under the keys hint and url.
     */
    public static Bundle getShareCodeAndHint() {
        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("getShareCodeAndHint");
                return (Bundle) method.invoke(SoLoader.soManager);
            } catch (Throwable e) {
            }
        }
        Bundle bundle = new Bundle();
        // 没有拉取到服务器的内容，用默认
        bundle.putString("hint", "获取更多自建分享码\n扫二维码加入粉丝群");
        bundle.putString("url", "http://qm.qq.com/cgi-bin/qm/qr?k=YOUR_GROUP_KEY");
        return bundle;
    }

    /**
     * false is also the failure value, so with no plugin every url is reported as not matching.
     */
    public static boolean isCNTVUrl(String url) {
        boolean ret = false;

        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("isCNTVUrl", String.class);
                ret = (boolean) method.invoke(SoLoader.soManager, url);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return ret;
    }


    /**
     * The array layout is defined by the plugin. Null on failure.
     */
    public static String[] getCNTVDRMInfo(String url) {
        String[] ret = null;

        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("getCNTVDRMInfo", String.class);
                ret = (String[]) method.invoke(SoLoader.soManager, url);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * The default is 10 * 60 * 1000 = 600000 ms, or ten minutes. It is kept when the plugin is
     * absent or throws, and also when its return value is not a Long, because the cast then throws
     * before ret is assigned.
     */
    public static long getTvblackPopDelay() {
        long ret = 10 * 60 * 1000;

        try {
            if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
                Method method = SoLoader.soManagerClass.getMethod("getTvblackPopDelay");
                ret = (long) method.invoke(SoLoader.soManager);
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Looked up with Integer.class rather than int.class, so the plugin method must take a boxed
     * Integer. category_id is autoboxed when passed to invoke.
     */
    public static boolean isHideCategory(int category_id) {
        boolean ret = false;

        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("isHideCategory", Integer.class);
                ret = (boolean) method.invoke(SoLoader.soManager, category_id);
            } catch (Throwable e) {
            }
        }

        return ret;
    }

    /**
     * The cast to Map<String, String> is unchecked. Null when the plugin is unavailable.
     */
    public static Map<String, String> getCategoryNameMap() {
        Map<String, String> ret = null;

        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("getCategoryNameMap");
                ret = (Map<String, String>) method.invoke(SoLoader.soManager);
            } catch (Throwable e) {
            }
        }

        return ret;
    }

    /**
     * Null when the plugin is absent or has no matching method.
     */
    public static String getSoPath(String type) {
        String ret = null;

        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("getSoPath", String.class);
                ret = (String) method.invoke(SoLoader.soManager, type);
            } catch (Throwable e) {
            }
        }

        return ret;
    }


    /**
     * clientId is passed through unchanged. false on any failure.
     */
    public static boolean isTvbus(String clientId) {
        boolean ret = false;

        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("isTvbus", String.class);
                ret = (boolean) method.invoke(SoLoader.soManager, clientId);
            } catch (Throwable e) {
            }
        }

        return ret;
    }


    /**
     * The Bundle goes to the plugin as is. Failures are swallowed without logging.
     */
    public static void noticePlayFail(Bundle bundle) {
        try {
            if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
                Method method = SoLoader.soManagerClass.getMethod("noticePlayFail", Bundle.class);
                method.invoke(SoLoader.soManager, bundle);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The raw JSON string from the plugin, or null. Parsing is left to the caller.
     */
    public static String getExitJson() {
        String ret = null;

        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("getExitJson");
                ret = (String) method.invoke(SoLoader.soManager);
            } catch (Throwable e) {
            }
        }

        return ret;
    }


    /**
     * Null when the plugin is absent or the call fails.
     */
    public static String getLocalTest() {
        String ret = null;

        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("getLocalTest");
                ret = (String) method.invoke(SoLoader.soManager);
            } catch (Throwable e) {
            }
        }

        return ret;
    }


    /**
     * The default of 2 stays when the plugin is absent or its value does not unbox to an int.
     */
    public static int getP2pRetryCount() {
        int ret = 2;

        try {
            if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
                Method method = SoLoader.soManagerClass.getMethod("getP2pRetryCount");
                ret = (int) method.invoke(SoLoader.soManager);
            }
        } catch (Exception e) {
        }

        return ret;
    }

    // 远程参数 是否打开意见反馈
    public static boolean isEnableFeedback() {
        // Defaults to true, so feedback stays enabled whenever the plugin cannot be reached.
        boolean ret = true;

        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("isEnableFeedback");
                ret = (boolean) method.invoke(SoLoader.soManager);
            } catch (Throwable e) {
            }
        }

        return ret;
    }

    // 远程参数 是否打开分享渠道
    public static boolean isEnableShareChannel() {
        // Also defaults to true when the plugin is absent or the call fails.
        boolean ret = true;

        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("isEnableShareChannel");
                ret = (boolean) method.invoke(SoLoader.soManager);
            } catch (Throwable e) {
            }
        }

        return ret;
    }


    // 远程参数 获取意见反馈列表
    public static ArrayList<Object> getFeedbackList() {
        // An unchecked list of plugin-defined objects. Null when unavailable.
        ArrayList<Object> ret = null;

        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("getFeedbackList");
                ret = (ArrayList<Object>) method.invoke(SoLoader.soManager);
            } catch (Throwable e) {
            }
        }

        return ret;
    }

    // 远程参数 获取额外日志信息
    public static String getExtraInfo() {
        // The Java name differs from the plugin method it calls, getExtraLogInfo. Renaming either
        // side alone makes the lookup fail silently and return null.
        String ret = null;

        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("getExtraLogInfo");
                ret = (String) method.invoke(SoLoader.soManager);
            } catch (Throwable e) {
            }
        }

        return ret;
    }


    // 远程参数 获取日志服务器域名
    public static String getLogServerUrl() {
        // Calls getLogBaseUrl on the plugin, and a null from the plugin is returned as is. The
        // fixed base URL is used only when the manager is absent or the call throws.
        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("getLogBaseUrl");
                return (String) method.invoke(SoLoader.soManager);
            } catch (Throwable e) {
            }
        }
        return "http://log.livetv.example";
    }

    /**
     * The Bundle is forwarded unchanged. Errors are printed and not rethrown.
     */
    public static void avcAnalytic(Bundle info) {
        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("avcAnalytic",Bundle.class);
                method.invoke(SoLoader.soManager,info);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A no-argument call with the same error handling as avcAnalytic.
     */
    public static void avcAnalyticClose() {
        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("avcAnalyticClose");
                method.invoke(SoLoader.soManager);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * number is passed through unchanged. Null on failure.
     */
    public static String getShareJsonByNumber(String number) {
        String ret = null;

        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("getShareJsonByNumber", String.class);
                ret = (String) method.invoke(SoLoader.soManager ,number);
            } catch (Throwable e) {
            }
        }

        return ret;
    }

    /**
     * Null when the plugin is absent or the call fails.
     */
    public static String getLocalShareJson() {
        String ret = null;

        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("getLocalShareJson");
                ret = (String) method.invoke(SoLoader.soManager);
            } catch (Throwable e) {
            }
        }

        return ret;
    }

    /**
     * Looked up with (String, boolean.class), and fromServer is boxed by invoke. Errors are
     * printed only.
     */
    public static void updateShareJson(String json , boolean fromServer) {
        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("updateShareJson",String.class,boolean.class);
                method.invoke(SoLoader.soManager,json,fromServer);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A no-argument call. With no manager, nothing is cleared and the caller gets no signal.
     */
    public static void clearShareJson() {
        if (SoLoader.soManagerClass != null && SoLoader.soManager != null) {
            try {
                Method method = SoLoader.soManagerClass.getMethod("clearShareJson");
                method.invoke(SoLoader.soManager);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
