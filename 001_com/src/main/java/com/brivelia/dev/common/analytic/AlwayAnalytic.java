/*
 * Gathers device, session and live-channel data and reports it as GET query strings to an
 * analytics endpoint. start reads the previous run's start and stop times, sends a device report
 * and a session report on a background executor, stores the new start time, and rewrites the stop
 * time every minute. sendLastLiveData reports the channel watched before and then stores the new
 * one. Times are kept in seconds in the TAG preferences, and every report goes through
 * getHttpContent, with its host possibly swapped by reportUrl.
 */
package com.brivelia.dev.common.analytic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.brivelia.net.HttpManager;
import com.brivelia.net.RequestCallback;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.NetworkTimeManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class AlwayAnalytic {

    private static final String TAG = "AlwayAnalytic";

    /**
     * Both base URLs end with '?', so the Msgtype parameter is appended directly and each later
     * one by append with a leading '&'.
     */
    private static final String URL = "http://dataapi.analytics.example/vst/ott?";
    private static final String LIVE_URL = "http://dataapi.analytics.example/vst/ott-live?";
    private final static String TYPE_4G = "4g";
    private final static String TYPE_3G = "3g";
    private final static String TYPE_2G = "2g";
    private final static String TYPE_WIFI = "wifi";
    private final static String TYPE_ETHERNET = "ethernet";
    private final static String TYPE_UNKNOWN = "cell_unknown";
    private static final String OEMID = "100001";

    /**
     * 流程：
     * 1.start APP
     * 2.发送 开机数据
     * 3.发送 挂机数据
     * 4.存储 开机数据
     *
     */
    static long SHUTDOWN_TIME;
    /**
     * 打开直播/上次关机之后重启就是第一次直播
     */
    static boolean RESTART =true;

    /**
     * 上报上次的开机数据，并每分钟记录一次结束时间
     */
    public static void start(final Context context) {
        // Both values are read before saveStartTime and the first saveEndTime overwrite them, so
        // they describe the previous run. On a first launch both are 0.
        final long lastStartTime = getStartTime(context);
        // SHUTDOWN_TIME keeps the previous run's last heartbeat. The first live report after start
        // uses it to close the old channel.
        final long lastEndTime = SHUTDOWN_TIME = getEndTime(context);
        // The reports use the values captured above, so running them on the executor does not race
        // with saveStartTime below.
        BackgroundExecutor.execute2(new Runnable() {
            @Override
            public void run() {
                sendDeviceInfo(context);
                sendAppInfo(context, lastStartTime, lastEndTime);
            }
        });
        saveStartTime(context);
        // Handler() binds to the calling thread's looper, so start needs a thread that has one.
        // Each message saves the stop time and schedules the next message 60 000 ms later, so the
        // stored stop time trails the real exit by up to about a minute.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                saveEndTime(context);
                sendEmptyMessageDelayed(0, 60 * 1000);
            }
        }.sendEmptyMessage(0);
    }

    /** The report host; the "s_data" setting (like the app's other s_* hosts) points it elsewhere. */
    static String reportUrl(Context context, String url) {
        String host = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).getString("s_data", null);
        return host == null ? url : url.replace("http://dataapi.analytics.example", host);
    }

    /**
     * 发送 开机数据
     */
    static void sendDeviceInfo(Context context) {
        StringBuffer sb = new StringBuffer(reportUrl(context, URL));
        sb.append("Msgtype=1");
        getDefaultInfo(context, sb);
        getHttpContent(sb.toString());
    }

    /**
     * 发送 挂机数据
     */
    static void sendAppInfo(Context context, long startTime, long endTime) {
        // A stored start time of 0 means no previous run was recorded, e.g. on a first launch, so
        // there is nothing to report.
        if (startTime == 0)
            return;
        StringBuffer sb = new StringBuffer(reportUrl(context, URL));
        sb.append("Msgtype=10");
        // The MAC comes from wlan0 when the active network is Wi-Fi. Otherwise it comes from eth0,
        // including when there is no active network and getNetworkType returns an empty string.
        if (AlwayAnalytic.TYPE_WIFI.equals(getNetworkType(context)))
            append(sb, "mac", getWlan0Mac());
        else
            append(sb, "mac", getEth0Mac());
        append(sb, "oemid", OEMID);
        append(sb, "package_name", context.getPackageName());
        // Both times are seconds as saved by saveStartTime and saveEndTime. They go through the
        // Object overload of append, which does not encode them.
        append(sb, "starttime", startTime);
        append(sb, "endtime", endTime);
        getHttpContent(sb.toString());
    }

    /**
     * Reports the channel stored by the previous call, then stores channelName, channelId and
     * channelStart for the next call. It is meant to run on each channel change. The first call
     * after a fresh install finds no stored name, so it only saves.
     */
    public static void sendLastLiveData(final Context context, final String channelName, final String channelId, final long channelStart) {
        BackgroundExecutor.execute2(new Runnable() {
            @Override
            public void run() {
                String lastChannelName = getChannelName(context);
                long lastEndTime = getEndTime(context);
                long lastChannelStart = getChannelStart(context);
                // RESTART starts true and is cleared by the first call. That call closes the old
                // channel at SHUTDOWN_TIME, the previous run's last heartbeat, instead of at the
                // heartbeat this run has already written.
                if(RESTART){
                    lastEndTime = SHUTDOWN_TIME;
                    RESTART = false;
                }
                // An end time before the channel start gets a 10-unit span instead, e.g. start
                // 1000 and end 900 become 1000 and 1010.
                if(lastEndTime<lastChannelStart)
                    lastEndTime = lastChannelStart+10;
                // An empty stored name skips the report, and "" is also the default when nothing
                // was saved. The new channel is still saved below.
                if (!TextUtils.isEmpty(lastChannelName)) {
                    StringBuffer sb = new StringBuffer(reportUrl(context, LIVE_URL));
                    sb.append("Msgtype=4");
                    if (AlwayAnalytic.TYPE_WIFI.equals(getNetworkType(context)))
                        append(sb, "mac", getWlan0Mac());
                    else
                        append(sb, "mac", getEth0Mac());
                    append(sb, "oemid", OEMID);
                    append(sb, "appname", getApplicationName(context));
                    append(sb, "package_name", context.getPackageName());
                    append(sb, "channelname", lastChannelName);
                    append(sb, "tvid", getChannelId(context));
                    append(sb, "channelstart", lastChannelStart);
                    append(sb, "channelend", lastEndTime);
                    getHttpContent(sb.toString());
                }
                // apply writes to disk asynchronously but updates the in-memory preferences at
                // once, so a later read in this process sees the new values.
                saveChannel(context, channelName);
                saveChannelId(context, channelId);
                saveChannelStart(context, channelStart);
            }
        });
    }

    static void saveChannel(final Context context, String channelName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("channelName", channelName).apply();
    }

    static void saveChannelId(final Context context, String channelId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("channelId", channelId).apply();
    }

    static void saveChannelStart(final Context context, long channelStart) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong("channelStart", channelStart).apply();
    }

    static String getChannelName(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        return sharedPreferences.getString("channelName", "");
    }

    static String getChannelId(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        return sharedPreferences.getString("channelId", "");
    }

    /**
     * A missing start defaults to 0. Missing name and id default to the empty string, which
     * sendLastLiveData checks only for the name.
     */
    static long getChannelStart(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        return sharedPreferences.getLong("channelStart", 0);
    }

    /**
     * 保存本次开机时间（秒）
     */
    private static void saveStartTime(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // NetworkTimeManager milliseconds are divided by 1000, so lastStart, lastStop and opentime
        // share one unit, seconds.
        sharedPreferences.edit().putLong("lastStart", NetworkTimeManager.getInstance().getCurrentTime() / 1000).apply();
    }

    static void saveEndTime(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong("lastStop", NetworkTimeManager.getInstance().getCurrentTime() / 1000).apply();
    }

    private static long getStartTime(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        return sharedPreferences.getLong("lastStart", 0);
    }

    static long getEndTime(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        return sharedPreferences.getLong("lastStop", 0);
    }

    /**
     * Appends the device fields to sb in a fixed order. Width, height, size and density come from
     * the default display's metrics. The static type of each value picks the append overload:
     * String values are URL-encoded, and ints and longs are appended as they are.
     */
    private static void getDefaultInfo(Context context, StringBuffer sb) {
        if (AlwayAnalytic.TYPE_WIFI.equals(getNetworkType(context)))
            append(sb, "mac", getWlan0Mac());
        else
            append(sb, "mac", getEth0Mac());
        append(sb, "oemid", OEMID);
        append(sb, "opentime", NetworkTimeManager.getInstance().getCurrentTime() / 1000);
        append(sb, "manufacturer", android.os.Build.MANUFACTURER);
        append(sb, "product", Build.PRODUCT);
        append(sb, "model", Build.MODEL);
        append(sb, "description", Build.FINGERPRINT);
        append(sb, "version_release", Build.VERSION.RELEASE);
        append(sb, "chiptype", getCpuName());
        append(sb, "width", getWidth(context));
        append(sb, "height", getHeight(context));
        append(sb, "size", getSize(context));
        append(sb, "screendensity", getDensity(context));
        append(sb, "license", "ExampleTV");
    }

    /**
     * Uri.encode percent-escapes reserved characters such as '&' and '=', so a value cannot split
     * the query string.
     */
    private static void append(StringBuffer sb, String key, String value) {
        sb.append("&");
        sb.append(key);
        sb.append("=");
        sb.append(Uri.encode(value));
    }

    private static void append(StringBuffer sb, String key, Object value) {
        sb.append("&");
        sb.append(key);
        sb.append("=");
        sb.append(value);
    }

    /**
     * Returns "wifi", "ethernet", "2g", "3g", "4g", "cell_unknown", or the empty string when there
     * is no active network.
     */
    static String getNetworkType(final Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String networkType = "";
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (null != networkInfo) {

            networkInfo.getTypeName();
            int nType = networkInfo.getType();

            if (nType == ConnectivityManager.TYPE_WIFI) {
                networkType = TYPE_WIFI;
            } else if (nType == ConnectivityManager.TYPE_ETHERNET) {
                networkType = TYPE_ETHERNET;
            } else {
                networkType = TYPE_UNKNOWN;
                NetworkInfo.State nState = networkInfo.getState();
                String strSubTypeName = networkInfo.getSubtypeName();
                // The subtype is only mapped while connected or connecting. Unlisted subtypes fall
                // through to the name check below.
                if (nState == NetworkInfo.State.CONNECTED || nState == NetworkInfo.State.CONNECTING) {
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return TYPE_2G;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return TYPE_3G;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return TYPE_4G;
                        default:
                            break;
                    }
                }
                // Names are compared ignoring case, so "wcdma" also gives 3g; any other name keeps
                // cell_unknown.
                if (!TextUtils.isEmpty(strSubTypeName)) {
                    if (strSubTypeName.equalsIgnoreCase("TD-SCDMA") || strSubTypeName.equalsIgnoreCase("WCDMA") || strSubTypeName.equalsIgnoreCase("CDMA2000"))
                        networkType = TYPE_3G;
                }
            }

        }
        return networkType;
    }

    /**
     * Runs cat in a separate process and keeps the first output line, trimmed and with colons
     * removed, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". Any failure, or no output, leaves
     * the empty string.
     */
    static String getWlan0Mac() {
        String macSerial = "";
        try {
            String str = "";
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim().replace(":", "");// 去空格;
                    break;
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }

    /**
     * Same steps as getWlan0Mac, but for the eth0 interface.
     */
    static String getEth0Mac() {
        String macSerial = "";
        try {
            String str = "";
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim().replace(":", "");// 去空格;
                    break;
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }

    private static String getCpuName() {
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(
                    fileReader);
            // Takes the text after the first colon and its following whitespace on the first line
            // of /proc/cpuinfo, e.g. "Processor : ARMv7 rev 1" gives "ARMv7 rev 1". An IOException
            // returns null.
            String cpuName = reader.readLine().split(
                    ":\\s+", 2)[1];
            fileReader.close();
            return cpuName;
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException fe) {
            fe.printStackTrace();
        }
        return null;
    }

    private static String getAndroidID(Context context) {
        String androidId = "";
        try {
            // Returns the stored value, or the empty string when it is null or the lookup throws.
            androidId = Settings.System.getString(
                    context.getContentResolver(), "android_id");
            if (androidId != null)
                return androidId;
            return "";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return androidId;
    }

    private static int getDensity(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager WM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = WM.getDefaultDisplay();
        display.getMetrics(dm);
        // Rounds the horizontal dpi half up, e.g. 159.5 gives 160.
        return new BigDecimal(dm.xdpi).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    private static int getSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager WM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = WM.getDefaultDisplay();
        display.getMetrics(dm);
        Log.d(TAG, "density:" + dm.xdpi + "," + dm.ydpi);
        // Pixels divided by dpi give inches on each axis, and Pythagoras gives the diagonal,
        // truncated to int. For example, 1920/160 = 12 and 1080/160 = 6.75 give sqrt(144 +
        // 45.5625) ≈ 13.77, reported as 13.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

        return (int) Math.sqrt(x + y);//将x+y的值开方（此方法在Math类中）操作完成
    }

    private static int getWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager WM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = WM.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

    private static int getHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager WM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = WM.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取应用的名字
     */
    static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * A fire-and-forget GET with an empty parameter map. The callback only logs the response body
     * or the failure.
     */
    static void getHttpContent(String uri) {
        Map<String, String> map = new HashMap<String, String>();
        HttpManager.getInstance().getAsync(uri, map, new RequestCallback<String>() {
            @Override
            public void success(String s) {
                Log.i(TAG, "ret=" + s);
            }

            @Override
            public void failure() {
                Log.d(TAG, "getHttpContent error");
            }

            @Override
            public void start() {

            }
        });
    }

    /**
     * Closes c when it is non-null, and logs any failure instead of throwing it.
     */
    public static void closeIO(Closeable c) {
        if (c != null)
            try {
                c.close();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
    }
}
