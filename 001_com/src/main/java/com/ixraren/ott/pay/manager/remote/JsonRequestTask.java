/*
 * Runs one blocking HTTP call with the owner's OkHttp client and parses the response body as a
 * JSON object. The result, or null, goes to the observer taken when the task was built, not the
 * owner's current one.
 */
package com.ixraren.ott.pay.manager.remote;

import com.ixraren.ott.pay.manager.PayRequestObserver;
import com.ixraren.ott.pay.manager.Utils.LogUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class JsonRequestTask implements Runnable {
    final RemoteHttpClient owner;
    final Request request;
    final PayRequestObserver observer;

    JsonRequestTask(RemoteHttpClient owner, Request request) {
        this.owner = owner;
        this.request = request;
        // Captured now, so a request started later on the owner cannot change which observer
        // receives this result.
        this.observer = owner.resultObserver;
    }

    @Override
    public void run() {
        JSONObject jsonResult = null;
        Response response = null;
        try {
            response = owner.httpClient.newCall(request).execute();
            LogUtils.d("RequestRemote", "issuccess:" + response.isSuccessful());
            if (response.isSuccessful()) {
                // string() reads the whole body into memory; a non-2xx status leaves jsonResult
                // null.
                jsonResult = new JSONObject(response.body().string());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException je) {
            // A body that is not a JSON object also ends with a null result.
            je.printStackTrace();
        } finally {
            if (null != response) {
                response.body().close();
            }
        }
        // The observer is notified even on failure, with a null result
        if (null != observer) {
            observer.dealWithRequestJsonResult(jsonResult);
        }
    }
}
