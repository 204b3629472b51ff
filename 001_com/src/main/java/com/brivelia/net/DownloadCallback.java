/*
 * Streams a successful HTTP response body into the target file in 2048-byte chunks and reports to
 * a DownloadListener. It calls onProgress each time the whole-percent value changes, then
 * onSuccess. It calls onFailure on a transport error, a non-success status, or an IOException
 * while copying. All listener calls run on the OkHttp callback thread.
 */
package com.brivelia.net;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

 final class DownloadCallback implements  Callback{

     private static final String TAG = "OkHttpManager";

     final HttpManager manager;
     final DownloadListener listener;
     final File file;

   DownloadCallback(HttpManager httpManager, DownloadListener l, File f){
     manager = httpManager;
     listener = l;
     file = f;
   }

     @Override
     public void onFailure(Call call, IOException e) {
       if(e!=null){
         e.printStackTrace();
       }
       if(listener != null){
         listener.onFailure();
       }
     }

     @Override
     public void onResponse(Call call, Response response) {
       InputStream is = null;
       byte[] buf = new byte[2048];
       int len = 0;
       FileOutputStream fos = null;
       long total = 0;
       int progress = 0;
       try {
         if (!response.isSuccessful()) {
           Log.e(TAG, "download failed, code:" + response.code());
           // Closing the unread body releases the connection.
           response.body().close();
           if (listener != null) {
             listener.onFailure();
           }
           return;
         }
         long apkSize = response.body().contentLength();
         Log.e(TAG, "apk size:" + apkSize);
         is = response.body().byteStream();
         fos = new FileOutputStream(file);
         while ((len = is.read(buf)) != -1) {
           total += len;
           fos.write(buf, 0, len);
           // The percent of contentLength received so far, truncated: with apkSize 4096, the first
           // 2048-byte read gives 50 and the second gives 100.
           int myProgress = (int) ((total * 100) / apkSize);
           // progress starts at 0, so 0 percent is never reported, and each later value is sent
           // only once.
           if (progress != myProgress) {
             if (listener != null) {
               listener.onProgress(myProgress);
             }
             Log.e(TAG, "down length:" + total + ",progress:" + myProgress);
             progress = myProgress;
           }
         }
         fos.flush();
         // 下载完成
         if (listener != null) {
           listener.onSuccess();
         }
       } catch (IOException e) {
         e.printStackTrace();
         // 下载失败
         if (listener != null) {
           listener.onFailure();
         }
       } finally {
         // Both streams are closed whether or not the copy succeeded, and closing the body stream
         // also ends the response.
         try {
           if (is != null)
             is.close();
           if (fos != null)
             fos.close();
         } catch (IOException e) {
           e.printStackTrace();
         }
       }
     }
   }
