/*
 * Answers two connectivity questions: does Android report an active connected network, and does a
 * real HTTP request to an address succeed. The reachability path opens a connection, giving https
 * addresses a TLS socket factory and the shared hostname verifier. It then sends one request with
 * a one-second connect timeout and counts only status 200 or 206 as reachable. Every failure, from
 * a malformed address to an I/O error, becomes false rather than an exception.
 */
package com.brivelia.dev.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class HttpChecker {

    /**
     * Shared by every https connection; it defers to the platform's default hostname check.
     */
    private final static HostnameVerifier hostnameVerifier= new SystemHostnameVerifier();

    /**
     * 判断设备是否已经连接上网络
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A null active network counts as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 判断设备网络是否已经连接上百度
     */
    public static boolean isBaiduReachable() {
        // System property reachability.url (e.g. a stub server's address) replaces the checked address.
        return isUrlReachable(System.getProperty("reachability.url", "https://www.baidu.com/"));
    }

    private static boolean isUrlReachable(final String urlStr) {
        final HttpURLConnection urlConnection = openConnection(urlStr);
        // A null connection means the address could not be opened, so no request is sent.
        return (null != urlConnection) && isURLConnectionReachable(urlConnection);
    }

    private static HttpURLConnection openConnection(String address) {
        try {
            URL url = new URL(address.trim());
            if (url.getProtocol().equalsIgnoreCase("https")) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, new SecureRandom());
                HttpsURLConnection httpscon = (HttpsURLConnection) url.openConnection();
                httpscon.setSSLSocketFactory(sslContext.getSocketFactory());
                httpscon.setHostnameVerifier(hostnameVerifier);
                return httpscon;
            }
            // A non-HTTP scheme fails this cast, and the catch below turns that into null.
            return (HttpURLConnection) url.openConnection();
        } catch (Throwable th) {
            return null;
        }
    }

    private static boolean isURLConnectionReachable(HttpURLConnection con) {
        try {
            con.setConnectTimeout(1000);
            con.setInstanceFollowRedirects(true);
            con.setRequestProperty("Accept-Encoding", "gzip,deflate");
            con.setRequestProperty("Connection", "close");
            int responseCode;
            con.connect();
            responseCode = con.getResponseCode();
            // Any other status, such as 204 or 404, counts as unreachable.
            return 200 == responseCode || 206 == responseCode;
        } catch (Throwable th) {
            return false;
        } finally {
            // disconnect runs in finally, so the connection is released on success and on failure
            // alike.
            if (con != null) {
                con.disconnect();
            }
        }
    }


}
