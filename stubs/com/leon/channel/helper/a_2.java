package com.leon.channel.helper;

import android.content.Context;

/**
 * Stand-in for the APK channel reader (reads a channel id written into the APK signing block; not
 * served). Nothing is installed from an APK here, so no channel is written: it returns null and
 * the app keeps its default channel.
 */
public class a_2 {

    public static String a(Context context) {
        return null;
    }
}
