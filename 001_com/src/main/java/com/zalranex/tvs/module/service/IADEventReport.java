/*
 * Plain-object version of the ad event reporter: the caller passes a ReportEntity and an array of
 * monitoring URLs straight to onStart instead of through a service intent. Each URL has its
 * click-area placeholders filled from the entity's click-area map, or with -999 when that map is
 * null or empty, and is then requested on its own new thread. In debug mode the response body is
 * read and logged under a random tag; otherwise the request is sent and the body is dropped. Log
 * lines use the same tag as the service version.
 */
package com.zalranex.tvs.module.service;

import android.content.Context;
import android.net.Uri;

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
public class IADEventReport {

    private static final String TAG = "ADEventReport";
    private Context context;

    /**
     * The context is only stored; the request path below does not read it.
     */
    public IADEventReport(Context context) {
        this.context = context;
    }


    /**
     * Returns right away after starting one thread per URL; the entity must not be null when urls
     * is given, since its click area is read.
     */
    public void onStart(ReportEntity entity, String[] urls) {
            if(urls == null) {
                report(entity);
            } else {
                report(urls, entity.getClickArea());
            }
    }

    private void report(String[] urls, Map<String, String> clickArea) {
        // 用点击区域的值替换url中的占位符，没有点击区域时填-999
        for (String url : urls) {
            // Null or empty click area: all six placeholders become -999, e.g.
            // "w=showAreaWidth_val" turns into "w=-999".
            if (clickArea == null || clickArea.isEmpty()) {
               url = url.replace("clickX_val", "-999")
                   .replace("clickY_val", "-999")
                   .replace("TvBlack_ADSERVICE_CLICK_UP_X", "-999")
                   .replace("TvBlack_ADSERVICE_CLICK_UP_Y", "-999")
                   .replace("showAreaWidth_val", "-999")
                   .replace("showAreaHeight_val", "-999");
            }else {
                // downX/downY go into the clickX_val/clickY_val slots and clickX/clickY into the
                // CLICK_UP slots; with showAreaWidth=1920, "w=showAreaWidth_val" becomes "w=1920".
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
     * Failures, including a malformed URL or an SSL setup error, are caught and logged on the
     * worker thread and never reach the caller.
     */
    private void requestThird( final String thirdurl){

        TvBlackDebug.v(TAG, "准备上报第三方");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                int flag = 0;
                if(TvBlackDebug.isDebugMode()) {
                    // The tag, from 0 to 65536, pairs the address line with the result or error
                    // line of the same request among concurrent threads.
                    flag = new Random().nextInt(65537);
                }

                try {

                    TvBlackDebug.i(TAG, "flag=" + flag + " 第三方监播地址:" + thirdurl);
                    if (thirdurl == null || "".equals(thirdurl)) { // 如果第三方监播地址为空，则不进行监播
                        return;
                    }
                    URL url=new URL(thirdurl);

                    HttpURLConnection conn;

                    // Only a scheme equal to "https" gets the custom socket factory; every other
                    // scheme uses the default connection from openConnection.
                    String scheme = Uri.parse(thirdurl).getScheme();
                    if ("https".equals(scheme)) {

                        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

                        String characte="password";
                        KeyManagerFactory keyManagerFactory= KeyManagerFactory.
                                getInstance("X509");
                        keyManagerFactory.init(keyStore, characte.toCharArray());

                        conn = (HttpsURLConnection)url.openConnection();

                        SSLContext sslContext = SSLContext.getInstance("SSL", "AndroidOpenSSL");
                        sslContext.init(keyManagerFactory.getKeyManagers(), null, new SecureRandom());
                        ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext
                                .getSocketFactory());

                    } else {
                        conn = (HttpURLConnection) url
                                .openConnection();
                    }

                    // Redirects are followed; the 2-second limit covers only the connect step.
                    conn.setInstanceFollowRedirects(true);
                    conn.setConnectTimeout(2000);

                    // 检测是否debug模式
                    if (TvBlackDebug.isDebugMode()) {
                        // Starts the query
                        conn.setDoInput(true);
                        // Reads the whole body in 1024-char chunks, decoded as UTF-8, then logs it
                        // in full; error statuses throw here and reach the catch.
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
                        // getContentLength sends the request and waits for the headers; the body
                        // is never read before disconnect.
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

        // A fresh thread per URL; none are joined, so reports may complete in any order.
        Thread thread=new Thread(runnable);
        thread.start();

    }

}
