/*
 * Answers two connectivity questions: whether the device has an active, connected network, and
 * whether a fixed HTTPS site answers with status 200 or 206. The reachability check gets its
 * connection from a helper that returns null on any failure, makes one blocking request with a
 * one-second connect timeout, and disconnects in every case.
 */
package com.brivelia.dev.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkProbe {
    /**
     * 是否网络连接.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives a null info, which reports false.
        return info != null && info.isConnected();
    }

    /**
     * 是否互联网可达.
     */
    public static boolean isInternetReachable() {
        return isUrlReachable("https://www.baidu.com/");
    }

    private static boolean isUrlReachable(String url) {
        final int HTTP_REQUEST_TIMEOUT = 1000;
        boolean result = false;
        HttpURLConnection urlConn = openConnection(url);
        if (urlConn != null) {
            try {
                urlConn.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
                urlConn.setInstanceFollowRedirects(true);//自动处理重定向请求
                urlConn.setRequestProperty("Accept-Encoding", "gzip,deflate");
                urlConn.setRequestProperty("Connection", "close");
                urlConn.connect();
                int rc = urlConn.getResponseCode();
                // Redirects are followed, so the final response's code is tested; any exception
                // leaves result false.
                result = (HttpURLConnection.HTTP_OK == rc || HttpURLConnection.HTTP_PARTIAL == rc);
            } catch (Throwable ignored) {

            } finally {
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
        }
        return result;
    }

    private static HttpURLConnection openConnection(String u) {
        // A malformed URL or open failure returns null, making the caller report unreachable.
        HttpURLConnection con = null;
        try {
            URL url = new URL(u.trim());
            con = (HttpURLConnection) url.openConnection();
        } catch (Throwable ignored) {
        }
        return con;
    }
}
