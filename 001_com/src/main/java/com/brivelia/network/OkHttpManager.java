/*
 * Provides one shared OkHttp client for blocking GET requests. It uses 60-second timeouts, does
 * not retry on connection failure, keeps a 20 MiB disk cache under external storage, and logs
 * every request through an interceptor. Its custom DNS answers two gateway hostnames by resolving
 * fixed lists of other hosts and merging every address found; all other names go to the system
 * resolver. httpGet returns the body text for successful responses and null otherwise, so callers
 * must check for null.
 */
package com.brivelia.network;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.brivelia.network.interceptor.RequestLogInterceptor;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpManager {
    private OkHttpClient client;
    private Context context;
    private static OkHttpManager instance;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final String cacheDir = Environment.getExternalStorageDirectory()+"/okttpcaches";
    /**
     * The cache is static: it is created once when the class loads, before any instance exists.
     */
    private static final Cache cache = new Cache(new File(cacheDir),20*1024*1024);

    /**
     * Double-checked creation: the first test avoids locking once the instance is set, and the
     * second test inside the lock stops two threads from both building a client.
     */
    public static OkHttpManager getInstance(Context context) {
        if(instance == null){
            synchronized ("OkHttpManager"){
                if(instance == null)
                    instance = new OkHttpManager(context);
            }
        }
        return instance;
    }

    private OkHttpManager(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.addInterceptor(new RequestLogInterceptor(context));
        builder.retryOnConnectionFailure(false);
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
            }
        });
        // Two service hosts are resolved through a fixed list of mirror hosts
        builder.dns(new Dns() {
            @Override
            public List<InetAddress> lookup(String host) throws UnknownHostException {
                // If none of the listed hosts resolves, the returned list is empty, and OkHttp
                // then fails the connection with an UnknownHostException instead of falling back
                // to the system resolver.
                if("stream-gateway.example".equals(host)){
                    return lookupLiveAddresses();
                }else if("assets-gateway.example".equals(host)){
                    return lookupResAddresses();
                }
                return Dns.SYSTEM.lookup(host);
            }
        });
        builder.cache(cache);
        client  = builder.build();
        this.context = context;
    }

    private List<InetAddress> lookupResAddresses() {
        List<InetAddress> result = new ArrayList<>();
        // Hosts are resolved in listed order and all their addresses are appended, so OkHttp tries
        // the earlier hosts' addresses first. A host that fails to resolve is skipped.
        String[] hosts = new String[]{"assets-cdn.example","assets-mirror1.example","assets-mirror2.example","203.0.113.10:8082"};
        for(String host : hosts){
            InetAddress[] addresses = resolveHost(host);
            if(addresses==null|| addresses.length<=0){
                continue;
            }
            for(InetAddress a : addresses){
                result.add(a);
            }
        }
        return result;
    }

    private List<InetAddress> lookupLiveAddresses() {
        List<InetAddress> result = new ArrayList<>();
        String[] hosts = new String[]{"stream-cdn.example","stream-mirror1.example","stream-mirror2.example","203.0.113.10:8081"};
        for(String host : hosts){
            InetAddress[] addresses = resolveHost(host);
            if(addresses==null|| addresses.length<=0){
                continue;
            }
            for(InetAddress a : addresses){
                result.add(a);
            }
        }
        return result;
    }

    /**
     * Returns null when the name cannot be resolved. Both callers treat null the same as an empty
     * array.
     */
    private InetAddress[] resolveHost(String host){
        InetAddress[] result = null;
        try {
            result = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
        }
        return result;
    }

    /**
     * Blocks the calling thread for the whole exchange, so Android forbids calling it on the main
     * thread. Any exception is swallowed and reported as null, the same as a non-2xx status.
     */
    public String httpGet(String url){
        try {
            Call call = client.newCall(new Request.Builder().url(url).build());
            Response response = call.execute();
            if(response.isSuccessful()){
                // string() reads the whole body and then closes it, so only the unsuccessful path
                // needs the explicit close.
                return response.body().string();
            }
            response.close();
        } catch (Exception e) {
        }
        return null;
    }

}
