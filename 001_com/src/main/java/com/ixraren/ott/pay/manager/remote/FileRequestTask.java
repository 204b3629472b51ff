/*
 * Runs one blocking image download with the owner's OkHttp client on whatever thread executes it.
 * It decodes the body into a Bitmap and hands the result, or null, to the observer taken at
 * construction.
 */
package com.ixraren.ott.pay.manager.remote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixraren.ott.pay.manager.PayRequestObserver;
import com.ixraren.ott.pay.manager.Utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

class FileRequestTask implements Runnable {
    final RemoteHttpClient owner;
    final Request request;
    final PayRequestObserver observer;

    FileRequestTask(RemoteHttpClient owner, Request request) {
        this.owner = owner;
        this.request = request;
        // Snapshot of the owner's current observer, so a later request on the same owner does not
        // redirect this task's result.
        this.observer = owner.resultObserver;
    }

    @Override
    public void run() {
        Bitmap qrBitMap = null;
        Response lResponse = null;
        try {
            lResponse = owner.httpClient.newCall(request).execute();
            LogUtils.d("RequestRemote", "issuccess:" + lResponse.isSuccessful());
            if (lResponse.isSuccessful()) {
                InputStream stream = lResponse.body().byteStream();
                // decodeStream returns null for bytes it cannot decode, so even a successful
                // response can yield null.
                qrBitMap = BitmapFactory.decodeStream(stream);
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != lResponse) {
                // If execute threw, lResponse is still null and nothing needs closing.
                lResponse.body().close();
            }
        }

        // A non-2xx response or an IOException reaches here with a null Bitmap.
        if (null != observer) {
            observer.dealWithRequestFileResult(qrBitMap);
        }
    }
}
