/*
 * Logs each request's URL and then its response status code at error level under one tag, and
 * passes the request on unchanged.
 */
package com.brivelia.network.interceptor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestLogInterceptor implements Interceptor {

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private static List<String> skipPaths = new ArrayList<>();

    static {
        skipPaths.add("AppSystem/UploadPic");
    }

    public RequestLogInterceptor(Context context) {
        this.context = context;
    }
    @Override
    public synchronized Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String        url         = request.url().toString();
        Log.e("ApplicationInterceptor",url);
        Response response = null;
        try {
            response = chain.proceed(builder.build());
            Log.e("ApplicationInterceptor",""+response.code());
        } catch (Exception e) {
           throw e;
        }
        return response;
    }
}
