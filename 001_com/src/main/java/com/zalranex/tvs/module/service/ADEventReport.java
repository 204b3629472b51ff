/*
 * Android service that takes an ad event from its start intent, as a serialized ReportEntity plus
 * an array of monitoring URLs, fills the click-area placeholders in each URL and sends one HTTP or
 * HTTPS GET per URL. onStartCommand passes the URLs and the entity's click-area map to report,
 * which rewrites each URL and hands it to requestThird. requestThird starts a new thread for each
 * URL, so the requests run at the same time and may finish after onStartCommand has returned. In
 * debug mode the response body is read and logged; otherwise the request is sent and the body is
 * ignored.
 */
package com.zalranex.tvs.module.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.zalranex.tvs.entity.ReportEntity;
import com.zalranex.tvs.utils.TvBlackDebug;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * offer some method to report ad events to third-party monitoring urls
 *
 */
public class ADEventReport extends Service {

    private static final String TAG = "ADEventReport";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on the main thread, but it only unpacks the intent; all network work goes to the
     * threads started in requestThird. START_NOT_STICKY means the system does not recreate the
     * service after killing it unless new intents are waiting.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

            ReportEntity entity = (ReportEntity) intent.getSerializableExtra("entity");
            String urls[] = intent.getStringArrayExtra("urls");

            if(urls == null) {
                report(entity);
            } else {
                // The click area comes from the entity even on the URL path, so the intent's
                // "entity" extra must be present whenever "urls" is.
                report(urls, entity.getClickArea());
            }

        return Service.START_NOT_STICKY;

    }

    /**
     * Each URL is rewritten on its own, and one request is started per array entry, so duplicate
     * URLs are reported more than once.
     */
    private void report(String[] urls, Map<String, String> clickArea) {
        // 用点击区域的值替换url中的占位符，没有点击区域时填-999
        for (String url : urls) {
            // A missing or empty click area turns every placeholder into -999, so the monitoring
            // URL is still well formed, for example "x=clickX_val" becomes "x=-999".
            if (clickArea == null || clickArea.isEmpty()) {
               url = url.replace("clickX_val", "-999")
                   .replace("clickY_val", "-999")
                   .replace("TvBlack_ADSERVICE_CLICK_UP_X", "-999")
                   .replace("TvBlack_ADSERVICE_CLICK_UP_Y", "-999")
                   .replace("showAreaWidth_val", "-999")
                   .replace("showAreaHeight_val", "-999");
            }else {
                // The press-down coordinates fill the clickX/clickY placeholders and the map's
                // clickX/clickY fill the CLICK_UP ones; with downX=120 and downY=45,
                // "x=clickX_val&y=clickY_val" becomes "x=120&y=45".
                url = url.replace("clickX_val", clickArea.get("downX"))
                        .replace("clickY_val", clickArea.get("downY"))
                        .replace("TvBlack_ADSERVICE_CLICK_UP_X", clickArea.get("clickX"))
                        .replace("TvBlack_ADSERVICE_CLICK_UP_Y", clickArea.get("clickY"))
                        .replace("showAreaWidth_val", clickArea.get("showAreaWidth"))
                        .replace("showAreaHeight_val", clickArea.get("showAreaHeight"));
            }


            TvBlackDebug.v(TAG, "上报:" + url);
           requestThird(url);
        }
    }

    private void report(ReportEntity entity) {
    }

    /**
     * Returns at once; the request, its logging and any exception all stay on the new thread, so
     * the caller never sees a failure.
     */
    private void requestThird( final String thirdurl){

        TvBlackDebug.v(TAG, "准备上报第三方");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                int flag = 0;
                if(TvBlackDebug.isDebugMode()) {
                    // A random tag from 0 to 65536 ties this request's address log line to its
                    // result or error line when several threads log at the same time; outside
                    // debug mode it stays 0.
                    flag = new Random().nextInt(65537);
                }

                try {

                    TvBlackDebug.i(TAG, "flag=" + flag + " 第三方监播地址:" + thirdurl);
                    if (thirdurl == null || "".equals(thirdurl)) { // 如果第三方监播地址为空，则不进行监播
                        return;
                    }
                    URL url=new URL(thirdurl);

                    HttpURLConnection conn;

                    // The scheme is compared in lowercase only, so the HTTPS setup below applies
                    // just to URLs that start with "https".
                    String scheme = Uri.parse(thirdurl).getScheme();
                    if ("https".equals(scheme)) {

                        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

                        String characte="password";
                        KeyManagerFactory keyManagerFactory= KeyManagerFactory.
                                getInstance("X509");
                        keyManagerFactory.init(keyStore, characte.toCharArray());

                        conn = (HttpsURLConnection)url.openConnection();

                        // Builds an SSLContext from the key managers above, with default trust
                        // managers, and installs its socket factory on this connection only.
                        SSLContext sslContext = SSLContext.getInstance("SSL", "AndroidOpenSSL");
                        sslContext.init(keyManagerFactory.getKeyManagers(), null, new SecureRandom());
                        ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext
                                .getSocketFactory());

                    } else {
                        conn = (HttpURLConnection) url
                                .openConnection();
                    }

                    // Redirects are followed, so a tracker that answers with a redirect is still
                    // reached; only the connect timeout is set, at 2 seconds.
                    conn.setInstanceFollowRedirects(true);
                    conn.setConnectTimeout(2000);

                    // 检测是否debug模式
                    if (TvBlackDebug.isDebugMode()) {
                        // Starts the query
                        conn.setDoInput(true);
                        // getInputStream sends the request and throws on an HTTP error status,
                        // which lands in the catch below and is logged with the same flag.
                        InputStream is = conn.getInputStream();
                        InputStreamReader reader = new InputStreamReader(is, "UTF-8");
                        char[] rawBuffer = new char[1024];
                        StringBuffer buffer = new StringBuffer();
                        int readSize=-1;
                        while((readSize=reader.read(rawBuffer))!=-1){
                            buffer.append(rawBuffer, 0, readSize);
                        }
                        reader.close();
                        TvBlackDebug.i(TAG, "flag=" + flag + " 第三方监播结果：" + buffer.toString());
                    } else {
                        conn.setDoInput(false);
                        // 触发请求，不读取内容
                        conn.getContentLength();
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    TvBlackDebug.e(TAG, "flag=" + flag +"第三方监播异常:", e);
                }

            }
        };

        // An unnamed, unpooled thread per URL; nothing joins it or keeps a reference to it.
        Thread thread=new Thread(runnable);
        thread.start();

    }

}
