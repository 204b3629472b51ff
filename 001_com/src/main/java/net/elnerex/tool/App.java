package net.elnerex.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The second program's shared state and helpers: its worker threads, HTTP calls (with the account cookie),
 * the device's identity, the signed-in account, and the server clock.
 */
public final class App {

    /** System property: a base URL (e.g. http://127.0.0.1:port) that takes the place of every host this program calls. */
    public static final String SERVER_PROPERTY = "elnerex.server";

    public static final ExecutorService executor = Executors.newCachedThreadPool();

    /** Server time minus local time, in ms. */
    public static long timeOffset = 0L;
    /** The cached channel list file (cache/tvlist.json). */
    public static String cachedValue;
    /** Played when a channel has no source. */
    public static String cachedName = "";
    /** File name of a downloaded update in the cache folder. */
    public static String cachedLiveDataFileName = "update.apk";
    /** Played after a failed source, while retrying. */
    public static String placeholder = "";
    public static String tvListUrl = "http://live.streamhost.example/tvlist";
    public static String userAgent = "Kestrel/1.0 (Linux; Android)";
    /** True while the player screen is open. */
    public static boolean loadingFlag;
    /** Above 0: the player keeps retrying a failing channel. */
    public static int startCount;
    public static String userMac = "";

    private static String userCookie;
    private static String userName;
    private static boolean userLive;
    private static boolean liveMenu;

    private App() {
    }

    /** The body of a GET, or null when the request fails. */
    public static String httpGet(String url) {
        return request(url, null);
    }

    /** The body of a form POST, or null when the request fails. */
    public static String httpPost(String url, String data) {
        return request(url, data);
    }

    private static String request(String url, String postData) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("User-Agent", userAgent);
            if (!TextUtils.isEmpty(userCookie)) {
                connection.setRequestProperty("Cookie", userCookie);
            }
            if (postData != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(postData.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The URL with its host replaced by the SERVER_PROPERTY base, when that is set. */
    static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || !url.startsWith("http://")) {
            return url;
        }
        int path = url.indexOf('/', "http://".length());
        return server + (path < 0 ? "" : url.substring(path));
    }

    /** ANDROID_ID, or a random id kept in the program's prefs where there is none. */
    public static String getDeviceUuid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("elnerex", Context.MODE_PRIVATE);
        id = prefs.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uuid", id).commit();
        }
        return id;
    }

    /** The request key sent with a sign-in: the MD5 of the device id. */
    public static String computeKey(String uuid) {
        return Md5Util.md5String(uuid);
    }

    /** The UTF-8 bytes of the text in lower-case hex. */
    public static String stringToHex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** The first IPv4 address that is not loopback, or "". */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(intf.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The hardware address (aa:bb:..) of the first interface that has one, or "". */
    public static String getMacAddress() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = intf.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder text = new StringBuilder();
                for (byte b : mac) {
                    if (text.length() > 0) {
                        text.append(':');
                    }
                    text.append(String.format("%02x", b & 0xff));
                }
                return text.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void setUserMac(String mac) {
        userMac = mac == null ? "" : mac;
    }

    public static String getUserCookie() {
        return userCookie;
    }

    public static void setUserCookie(String cookie) {
        userCookie = cookie;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    /** Whether the user chose the signed-in (authorised) channels. */
    public static void setUserLive(boolean live) {
        userLive = live;
    }

    /** Whether LEFT/RIGHT change the volume in the player instead of the source. */
    public static boolean getLiveMenu() {
        return liveMenu;
    }

    public static long getServerTime() {
        return System.currentTimeMillis() + timeOffset;
    }
}
