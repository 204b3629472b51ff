/*
 * Resolves the app's distribution channel and stores it in the default preferences together with
 * the current version code. The method first assigns a fixed channel, saves it and returns it
 * because it is non-empty. Past that return, a saved channel is reused only when its stored
 * version matches the installed one. Otherwise com.leon.channel.helper.a_2 is asked, with the
 * fixed value as fallback.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brivelia.dev.common.base.ComponentContext;

public final class ChannelHelper {
    /**
     * Last resolved channel, shared by every call and overwritten each time.
     */
    private static String channel;

    public static String getChannel(Context context, String defaultValue) {
        channel = "live_91vst";
        // Saving here also stores the current version code next to the channel.
        saveChannel(context, channel);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // 获取当前版本
        int versionInCurrent = getVersionCode(context);
        // 当前版本异常 不做任何版本相关的操作
        if (versionInCurrent == -1) {
            channel = "";
        } else {
            // 获取保存上次版本
            int version = prefs.getInt("vstchannel_version", -1);
            // 表明没有保存过
            if (version == -1) {
                // 不做任何操作，继续向下
                channel = "";
            } else if (versionInCurrent != version) {
                channel = "";
            } else {
                // 版本号表明一致
                channel = prefs.getString("vstchannel", "");
            }
        }
        if (TextUtils.isEmpty(channel)) {
            // A null or empty answer from a_2.a is replaced by the fixed channel.
            channel = com.leon.channel.helper.a_2.a(context);
            if (TextUtils.isEmpty(channel)) channel = "live_91vst";
        } else return channel;
        if (!TextUtils.isEmpty(channel)) {
            saveChannel(context, channel);
        } else return defaultValue;
        return channel;
    }

    private static void saveChannel(Context context, String channel) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("vstchannel", channel);
        // A version of -1 is stored when the package lookup fails, and the read side treats -1 as
        // never saved.
        editor.putInt("vstchannel_version", getVersionCode(context));
        editor.commit();
    }

    private static int getVersionCode(Context context) {
        try {
            // Looks up ComponentContext's package name, not necessarily the given context's; -1
            // marks a failed lookup.
            PackageInfo info = context.getPackageManager().getPackageInfo(ComponentContext.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
