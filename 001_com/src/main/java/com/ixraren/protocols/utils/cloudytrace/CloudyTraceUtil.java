package com.ixraren.protocols.utils.cloudytrace;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The SDK's shared HTTP clients. */
public class CloudyTraceUtil {
    private static OkHttpClient client;
    private static OkHttpClient client2;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** A client that does not follow redirects, for requests that read the redirect itself. */
    public static synchronized OkHttpClient getOkHttpClient2() {
        if (client2 == null) {
            client2 = getOkHttpClient().newBuilder().followRedirects(false).followSslRedirects(false).build();
        }
        return client2;
    }

    public static Response getResponse(OkHttpClient client, Request request) throws IOException {
        return client.newCall(request).execute();
    }
}
