package com.stats.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for the maker's event analytics SDK (not served): records the events in the log only. */
public final class Analytics {
    private Analytics() {
    }

    public static void onEvent(Context context, String event, Map<String, String> values) {
        Log.d("Analytics", event + " " + values);
    }
}
