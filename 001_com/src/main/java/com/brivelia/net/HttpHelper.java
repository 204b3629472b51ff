/*
 * Sends byte payloads as HTTP POST requests through one shared OkHttp client with 30-second
 * connect, read and write timeouts. Callers take the single object from getInstance and pass
 * postData a URL, the bytes and optional headers; a Content-Type header also sets the body's media
 * type.
 */
package com.brivelia.net;

import com.brivelia.dev.common.util.LogUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts raw bytes (the gzip log upload) with OkHttp; the caller reads and closes the response.
 */
public final class HttpHelper {

    private static final String TAG = "HttpHelper";
    private static HttpHelper instance;
    private final OkHttpClient client;

    private HttpHelper() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so that concurrent first calls build only one client.
     */
    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    /** The response, or null when the request fails. */
    public Response postData(String url, byte[] data, Map<String, String> headers) {
        try {
            // Without a Content-Type entry the body is created with no media type.
            String type = headers == null ? null : headers.get("Content-Type");
            Request.Builder builder = new Request.Builder().url(url)
                    .post(RequestBody.create(type == null ? null : MediaType.parse(type), data));
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    // Entries with a null key or value are skipped rather than sent.
                    if (e.getKey() != null && e.getValue() != null) {
                        builder.addHeader(e.getKey(), e.getValue());
                    }
                }
            }
            return client.newCall(builder.build()).execute();
        } catch (Exception e) {
            LogUtil.e(TAG, "post " + url + ": " + e);
            return null;
        }
    }
}
