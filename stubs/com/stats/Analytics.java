package com.stats;

import android.content.Context;
import android.util.Log;

/** Stand-in for the maker's menu analytics SDK (not served): records the menu events in the log only. */
public final class Analytics {
    private Analytics() {
    }

    public static void onMenuSelected(Context context, int titleRes) {
        Log.d("Analytics", "menu selected " + titleRes);
    }

    public static void onMenuItemClicked(Context context, String item, int titleRes) {
        Log.d("Analytics", "menu item " + item + " of " + titleRes);
    }
}
