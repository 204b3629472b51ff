/*
 * Builds one OkHttp client per instance, with a process-wide SSL socket factory, a request
 * interceptor and 10-second connect and read timeouts, and hands JSON and bitmap requests to
 * abstract hooks that subclasses implement. requestJson and requestBitmap store the observer in a
 * shared field before calling the hook, so the subclass must read that field before any later call
 * replaces it.
 */
package com.ixraren.ott.pay.manager.request;

import com.ixraren.ott.pay.manager.PayRequestObserver;
import com.ixraren.ott.pay.manager.Utils.LogUtils;
import com.ixraren.ott.pay.manager.Utils.RequestInterceptor;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class BaseRequestClient {

    public OkHttpClient client;
    public PayRequestObserver observer;

    /**
     * Set once by the static initialiser and shared by every client this class builds.
     */
    private static SSLSocketFactory sslSocketFactory;
    private static SSLContext sslContext;

    public BaseRequestClient() {
        client = new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory)
                .addInterceptor(new RequestInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public void requestJson(Request request, PayRequestObserver observer) {
        // Each call overwrites the observer left by the previous request on this instance.
        this.observer = observer;
        executeJson(request);
    }

    public void requestBitmap(Request request, PayRequestObserver observer) {
        this.observer = observer;
        executeBitmap(request);
    }

    protected abstract void executeJson(Request request);

    protected abstract void executeBitmap(Request request);

    static {
        try {
            // 使用系统默认的证书校验
            sslContext = SSLContext.getInstance("SSL");
            // If any step here throws, the exception is only logged and both static fields stay
            // null.
            sslContext.init(null, null, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            LogUtils.e("PPTVAccountSdk", "http exception  when init BaseLoderClass  :" + e.toString());
        }
    }

}
