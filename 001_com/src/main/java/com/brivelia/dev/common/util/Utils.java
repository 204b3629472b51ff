package com.brivelia.dev.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * The app's general helpers: WelcomeUtils plus the members the rest of the app calls under this name.
 */
public class Utils extends WelcomeUtils {

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        // Shared between the app's processes (the services run the same prefs).
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public static Drawable getLocalDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("Utils", e);
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static int getRealVersionCode(Context context) {
        return getVersionCode(context);
    }

    public static String getVesionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    /** A gzip stream starts with the magic bytes 1f 8b. */
    public static boolean isGZIPInputStream(byte[] header) {
        return header != null && header.length >= 2 && (header[0] & 0xff) == 0x1f && (header[1] & 0xff) == 0x8b;
    }

    public static boolean isMobileNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** A device with four cores or more runs the animated start screen. */
    public static boolean isExcellentDevice(Context context) {
        return getCpuNumCores() >= 4;
    }

    public static Intent getInstallIntent(File apk, Context context) {
        modifyFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        return intent;
    }

    public static String getDataFromAssets(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e("Utils", "asset " + fileName + ": " + e);
            return null;
        } finally {
            closeIO(is);
        }
    }

    /** Drops the images and background of a view tree, so a finished screen frees its bitmaps. */
    public static void clearViewData(View view) {
        if (view == null) {
            return;
        }
        view.setBackgroundDrawable(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearViewData(group.getChildAt(i));
            }
        }
    }

    /** Deletes the file, or the folder with everything in it. */
    public static void deleteFile(File file) {
        deleteFile(file, true);
    }

    public static String stubGetCpuName() {
        return getCpuName();
    }

    public static int stubGetCpuNumCores() {
        return getCpuNumCores();
    }

    public static JSONObject stubMergeJson(JSONObject json1, JSONObject json2) {
        return mergeJson(json1, json2);
    }
}
