/*
 * Forwards analytics calls to an implementation that init builds by reflection on a background
 * thread. Until that load succeeds, mAnalytic stays null: every forwarding method then does
 * nothing, and getVersion returns a fixed fallback string. Calls made before the background load
 * finishes are dropped, not queued. onResume, onPause, onEvent and getVersion catch and print
 * exceptions from the implementation; setApi does not.
 */
package com.brivelia.dev.common.analytic;

import android.content.Context;

import com.brivelia.dev.common.newanalytic.StubAnalytic;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.LogUtil;

import org.json.JSONObject;

public class StubVstAnalytic {

    private static final String TAG = StubVstAnalytic.class.getSimpleName();
    /**
     * Written by the background task in init and read by every forwarding method; it stays null if
     * loading fails.
     */
    private static StubAnalytic mAnalytic;
    private static final int TRY_COUNT = 5;
    /** The analytics implementation (002_analytics), made by name as the analytics dex names it. */
    private static final String ANALYTIC_CLASS = "com.brivelia.dev.common.analytics.TestAnalytic";

    static int count = 0;

    public static void init(Context context) {
        BackgroundExecutor.execute2(new Runnable() {
            @Override
            public void run() {
                // Counts load attempts that have run, failed ones included.
                count += 1;
                try {
                    // The application context is used for both construction and init, so the
                    // instance holds no Activity.
                    StubAnalytic analytic = (StubAnalytic) Class.forName(ANALYTIC_CLASS)
                            .getConstructor(Context.class).newInstance(context.getApplicationContext());
                    analytic.init(context.getApplicationContext());
                    // Assigned only after init returns, so a constructor or init that throws
                    // leaves mAnalytic null.
                    mAnalytic = analytic;
                } catch (Throwable e) {
                    LogUtil.e(TAG, "analytics not loaded: " + e);
                }
            }
        });
    }


    public static void setApi() {
        if (mAnalytic != null) {
            mAnalytic.setApi("http://stat.example");
        }
    }


    public static void onResume(Context context) {
        try {
            if (mAnalytic != null) {
                mAnalytic.onResume(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPause(Context context) {
        try {
            if (mAnalytic != null) {
                mAnalytic.onPause(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEvent(Context context, String action, JSONObject data) {
        try {
            if (mAnalytic != null) {
                LogUtil.i(TAG, "onEvent action = " + action + " data = " + data);
                mAnalytic.onEvent(context, action, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getVersion() {
        try {
            if (mAnalytic != null) {
                return mAnalytic.getVersion();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned both when nothing is loaded and when the implementation's getVersion throws.
        return "加载失败";
    }

}
