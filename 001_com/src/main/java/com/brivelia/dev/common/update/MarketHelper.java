package com.brivelia.dev.common.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.brivelia.dev.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

public final class MarketHelper {

    public static int sStatusCode;
    public static boolean sInstalled;
    public static boolean sEnabled;

    public static String sChannel = "";
    public static ArrayList<String> sWhitelist;


    static {
        // Filled once at class load; the list is public and mutable, so callers can still change
        // it.
        sWhitelist = new ArrayList<String>();
        sWhitelist.add("com.aili.juhe");
        sWhitelist.add("com.brivelia.vod.allwinner");
        sWhitelist.add("com.brivelia.live.allwinner");
    }

    public static boolean shouldUseMarket(Context context) {
        if (TextUtils.equals("live_singleskyworth", Utils.getUmengChannel(context)) && TextUtils.equals("com.brivelia.live", context.getPackageName())) {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            boolean result = false;
            for (PackageInfo info : packages) {
                // Example: the store package at version code 301008000 or higher passes the check;
                // one version lower does not.
                if (TextUtils.equals(info.packageName, "com.tianci.appstore") && info.versionCode >= 301008000) {
                    result = true;
                    break;
                }
            }
            return result;
        }
        return false;
    }


    public static boolean openMarket(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets this start from a non-Activity context such as the application
            // context.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
