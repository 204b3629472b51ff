package com.stats;

import android.content.Context;
import android.util.Log;

/** Stand-in for the maker's play-statistics reporter (not served): records the report in the log only. */
public final class PlayReporter {
    private PlayReporter() {
    }

    public static void report(Context context, String key, String name, Object channel, Object type, boolean success) {
        Log.d("PlayReporter", key + " " + name + " " + success);
    }
}
