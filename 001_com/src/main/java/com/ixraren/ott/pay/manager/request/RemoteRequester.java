/*
 * Runs each request synchronously inside a task given to AsyncExecutor, then hands the result to
 * the observer that was recorded when the request started. A successful JSON response is parsed
 * into a JSONObject, and a successful image response is decoded with BitmapFactory. On a
 * non-success status, an I/O error or a JSON parse error, the observer receives null instead. The
 * response body is closed in a finally block on every path where a response was obtained.
 */
package com.ixraren.ott.pay.manager.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixraren.ott.pay.manager.PayRequestObserver;
import com.ixraren.ott.pay.manager.Utils.AsyncExecutor;
import com.ixraren.ott.pay.manager.Utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteRequester extends BaseRequestClient {

    @Override
    protected void executeJson(final Request request) {
        // The field is copied now, on the caller's thread, before the task is queued.
        final PayRequestObserver observer = this.observer;
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject data = null;
                Response response = null;
                try {
                    response = client.newCall(request).execute();
                    LogUtils.d("RequestRemote", "issuccess:" + response.isSuccessful());
                    if (response.isSuccessful()) {
                        // string() reads the whole body, and JSONObject throws JSONException when
                        // the text is not a JSON object, which leaves data null.
                        data = new JSONObject(response.body().string());
                    }
                    }catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }finally {
                        if (null != response) {
                            // This also closes the body when it was never read, as on a failed
                            // status.
                            response.body().close();
                        }
                }
                // The observer is the one recorded for this request, so a request started
                // afterwards on this instance does not take this result.
                if (observer != null) {
                    observer.dealWithRequestJsonResult(data);
                }
            }
        });
    }

    @Override
    protected void executeBitmap(final Request request) {
        // This copy ties the result to this request, as in executeJson.
        final PayRequestObserver observer = this.observer;
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                Bitmap data = null;
                try {
                    response = client.newCall(request).execute();
                    LogUtils.d("RequestRemote", "issuccess:" + response.isSuccessful());
                    if (response.isSuccessful()) {
                        InputStream inputStream = response.body().byteStream();
                        // decodeStream returns null when the bytes are not a decodable image, so a
                        // successful response can still deliver null.
                        data = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (null != response) {
                        response.body().close();
                    }
                }
                if (observer != null) {
                    // data is null on a failed status or an I/O error, so the observer must handle
                    // null.
                    observer.dealWithRequestFileResult(data);
                }

            }
        });
    }

}
