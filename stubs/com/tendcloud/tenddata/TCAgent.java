package com.tendcloud.tenddata;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the TalkingData analytics SDK's TCAgent (shipped as a jar from its maker's site, on no
 * registry). The SDK reports page views to its servers; this one logs them and sends nothing.
 */
public class TCAgent {

    private static final String TAG = "TCAgent";

    public static void onResume(Activity activity) {
        Log.d(TAG, "page start " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "page end " + activity.getClass().getName());
    }
}
