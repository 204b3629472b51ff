package com.ixraren.protocols.utils.cloudytrace;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The SDK's shared HTTP clients. */
public class CloudyTraceUtil {
    private static OkHttpClient client;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static Response getResponse(OkHttpClient client, Request request) throws IOException {
        return client.newCall(request).execute();
    }
}
