/*
 * Sets up HTTP clients that share one SSL socket factory, built once when the class loads, and
 * gives each instance an OkHttp client with request logging and 10-second connect and read
 * timeouts. Callers use the public requestJson or requestFile with a request and an observer.
 * These store the observer in resultObserver, then pass the request to the subclass's abstract
 * overload. One field holds the observer, so a later call replaces it for the whole instance.
 */
package com.ixraren.ott.pay.manager.remote;

import com.ixraren.ott.pay.manager.PayRequestObserver;
import com.ixraren.ott.pay.manager.Utils.LogUtils;
import com.ixraren.ott.pay.manager.Utils.LoggingInterceptor;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class BaseHttpClient {
    private static SSLContext sslContext;

    private static SSLSocketFactory sslSocketFactory;

    static {
        try {
            sslContext = SSLContext.getInstance("SSL");
            // Null key and trust managers make the context use the platform's default ones.
            sslContext.init(null, null, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            LogUtils.e("AccountSdk", "http exception  when init BaseLoderClass  :" + e.toString());
        }
    }
    /**
     * The request tasks copy this field when they are constructed, so it must be set before a task
     * is built.
     */
    public PayRequestObserver resultObserver;

    public OkHttpClient httpClient = new OkHttpClient.Builder()
            .sslSocketFactory(sslSocketFactory)
            .addInterceptor(new LoggingInterceptor())
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    public void requestJson(Request request, PayRequestObserver Observer) {
        // Assigned before delegating so the task the subclass creates picks up this observer.
        this.resultObserver = Observer;
        requestJson(request);
    }

    public void requestFile(Request request, PayRequestObserver Observer) {
        this.resultObserver = Observer;
        requestFile(request);
    }

    protected abstract void requestJson(Request request);

    protected abstract void requestFile(Request request);
}
