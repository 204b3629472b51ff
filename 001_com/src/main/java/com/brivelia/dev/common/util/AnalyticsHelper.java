/*
 * Sends analytics calls to the static hooks of StubVstAnalytic and builds picture events that go
 * out through ReportHelper. When the class is first used, a static block loads and instantiates
 * the analytic class by reflection and logs the result. The lifecycle and event methods then call
 * StubVstAnalytic directly rather than through that instance. Exceptions thrown by these calls are
 * printed and not rethrown.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.report.ReportHelper;
import com.brivelia.dev.common.analytic.StubVstAnalytic;

import org.json.JSONObject;

public class AnalyticsHelper {

    private static final String TAG = "n";

    private static Object instance;
    private static Class clazz;

    static {
        // A failure in class lookup or instantiation is only printed and leaves clazz or instance
        // null. The log line below still runs and shows which of them stayed null.
        try {
            // 动态加载一个统计类
            String classPath = "com.brivelia.dev.common.analytic.StubVstAnalytic";
            if (!TextUtils.isEmpty(classPath)) {
                clazz = Class.forName(classPath);
                instance = clazz.newInstance();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        LogUtil.i(TAG, "mClass = " + clazz + " mInstance = " + instance + " classPath = " + "com.brivelia.dev.common.analytic.StubVstAnalytic");


    }

    public static void init() {

    }

    public static void onResume(Context context) {
        try {
            StubVstAnalytic.onResume(context);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void onPause(Context context) {
        try {
            StubVstAnalytic.onPause(context);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Deprecated
    public static void reportEvent(Context context, String event, JSONObject params) {
        try {
            StubVstAnalytic.onEvent(context, event, params);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    // 上报图片事件
    public static void reportPicture(Context context, String entry, String name, String url) {
        // If a put fails, the failure is only logged and the event is still sent with the fields
        // added before it. Entry and name each fill two keys, and pos is the string -1.
        JSONObject params = new JSONObject();
        try {
            params.put("entry1", entry);
            params.put("entry1Id", entry);
            params.put("name", name);
            params.put("url", url);
            params.put("nameId", name);
            params.put("pos", "-1");
        } catch (Exception e) {
            LogUtil.i("Report", "图片上报数据错误");
        }

        ReportHelper.reportEvent(context, "picture", params);
    }

    // 上报图片展示事件: the same picture event as reportPicture
    public static void reportPictureShow(Context context, String entry, String name, String url) {
        reportPicture(context, entry, name, url);
    }
}
