package com.stats.event;

import android.content.Context;
import android.util.Log;

/** Stand-in for the maker's event analytics SDK (not served): records the events in the log only. */
public final class Analytics {
    private Analytics() {
    }

    public static void onEvent(Context context, String event, String value) {
        Log.d("Analytics", event + " " + value);
    }
}
