package com.zenlerel.core.time;

import com.zenlerel.core.utils.DebugLog;

import java.net.HttpURLConnection;
import java.net.URL;

public class TimeUtil {

    private static final int TIMEOUT_MS = 5 * 1000;

    /**
     * The server's time: the Date header of its answer to the URL, in milliseconds; 0 when the
     * answer has none, -1 when the server cannot be reached.
     */
    public static long getNetTime(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.connect();
            return conn.getDate();
        } catch (Exception e) {
            DebugLog.e("getNetTime error :", e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
