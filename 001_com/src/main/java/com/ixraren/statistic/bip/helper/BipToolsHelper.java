package com.ixraren.statistic.bip.helper;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.ixraren.protocols.utils.DnsUtil;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.ProtocolNetworkUtils;
import com.ixraren.protocols.utils.SystemUtil;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;
import com.mivaro.ottstatistics.StatisticsTools;

import okhttp3.Request;
import okhttp3.Response;

/** Device values of the statistics reports, and the GET that sends a report. */
public class BipToolsHelper {
    private static final String TAG = "BipToolsHelper";

    /** Sends a report; its host goes through the SDK's host rewriting. */
    public static void doGet(String url) {
        if (url == null) {
            return;
        }
        try {
            Request request = new Request.Builder().get().url(DnsUtil.checkUrl(url)).build();
            Response response = CloudyTraceUtil.getResponse(CloudyTraceUtil.getOkHttpClient(), request);
            LogUtils.d(TAG, "[doGet] " + response.code() + " " + url);
            response.close();
        } catch (Exception e) {
            LogUtils.e(TAG, "[doGet] failed " + url, e);
        }
    }

    /** Starts the statistics SDK once the licence is granted. */
    public static void initSaStatistics() {
        StatisticsTools.setMacValue(getMac());
    }

    public static String getMac() {
        return ProtocolNetworkUtils.getFxMacAddress();
    }

    public static String getMacAddStr() {
        String mac = getMac();
        return mac == null || mac.isEmpty() ? null : mac.replace(":", "");
    }

    public static String getFxWifiMacAddr() {
        return getMac();
    }

    @SuppressWarnings("MissingPermission")
    public static String getBTMac() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter == null ? "" : adapter.getAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceSerialForY5() {
        return SystemUtil.getSerialNumber();
    }

    public static String getSerialNumber() {
        return SystemUtil.getSerialNumber();
    }

    public static String getRoomVersion() {
        return SystemUtil.getSystemPropty("ro.build.version.incremental");
    }

    public static String getOsVersionName(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getPPOSVserion(Context context) {
        return SystemUtil.getSystemPropty("ro.ppos.version");
    }

    /** 1 on Wi-Fi, 2 on Ethernet, 3 on mobile, 0 without network. */
    public static int getNetStatus(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return 1;
                case ConnectivityManager.TYPE_ETHERNET:
                    return 2;
                default:
                    return 3;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
