package com.zalranex.tvs.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class DeepLinkUtils {

    /**
     * Determines whether the url is a deep link or not.
     * @param url The url to check.
     * @return True if is deep link, false otherwise.
     */
    public static boolean isDeepLink(String url) {
        // Anything that is not http(s), including null, counts as a deep link.
        return !isHttpUrl(url);
    }

    /**
     * Determines whether the {@link Intent} can be handled by the device.
     * @param context The Application Context.
     * @param intent The {@link Intent} to check.
     * @return True if can handle the intent, false otherwise.
     */
    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            // Flag 0 sets no MATCH_DEFAULT_ONLY filter, so activities without the DEFAULT category
            // count too.
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
            return !activities.isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * @param url to check
     * @return True if is Http Url
     */
    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http:") || url.startsWith("https:"));
    }
}
