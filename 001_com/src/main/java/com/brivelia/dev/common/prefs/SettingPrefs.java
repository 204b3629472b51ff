/*
 * Gives static typed access to the single "setting" preference file, opened in multi-process mode
 * through the component-wide Context. Each put opens an editor, writes one key and commits
 * synchronously, so the value is stored before the call returns. Each get reads straight from the
 * store with the caller's default. The getX methods only forward to their getX2 twins, so both
 * spellings read the same data.
 */
package com.brivelia.dev.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivelia.dev.common.base.ComponentContext;

/**
 * a fixed prefs named as "setting"
 */
public class SettingPrefs {

    /**
     * Fetched fresh on every call and always through the application context, so callers need no
     * Context of their own.
     */
    public static SharedPreferences getPrefs() {
        return ComponentContext.getContext().getApplicationContext().getSharedPreferences("setting", Context.MODE_MULTI_PROCESS | 0);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        // commit blocks until the write finishes, so a call from the main thread waits for the
        // disk write.
        editor.commit();
    }

    public static void putString(String key, String s) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, s);
        editor.commit();
    }

    public static boolean getBoolean2(String key, boolean defValue) {
        SharedPreferences preferences = getPrefs();
        return preferences.getBoolean(key, defValue);
    }

    public static String getString2(String key, String defValue) {
        SharedPreferences preferences = getPrefs();
        return preferences.getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt2(String key, int defValue) {
        SharedPreferences preferences = getPrefs();
        return preferences.getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean2(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getString2(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getInt2(key, defValue);
    }
}
