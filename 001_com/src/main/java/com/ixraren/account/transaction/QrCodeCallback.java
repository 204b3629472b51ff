/*
 * Used by getQrCodeImage as an adapter. It receives the JSON reply of the first request, takes its
 * "result" field as the qrid, and starts a second HttpDataLoader request for the QR image. That
 * request's bitmap or error goes straight to the wrapped callback, and errors from the first
 * request are forwarded unchanged.
 */
package com.ixraren.account.transaction;

import android.text.TextUtils;

import com.ixraren.account.datacontract.HttpDataLoader;
import com.ixraren.account.datacontract.IDataLoaderCallback;
import com.ixraren.account.datacontract.ResponseType;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class QrCodeCallback implements IDataLoaderCallback {

    final int size;
    final IDataLoaderCallback callback;

    QrCodeCallback(int size,IDataLoaderCallback callback){
        this.size = size;
        this.callback = callback;
    }
    /**
     * HttpDataLoader calls this before checking the JSON "error" field. The image request
     * therefore starts even when the server reported an error, and the wrapped callback may also
     * receive that onLoadError.
     */
    @Override
    public final void onLoadSuccess(Object data) {
        requestQrBitmap((String) data);
    }

    public final void requestQrBitmap(String data) {
        // Null or empty data and unparseable JSON both report error code 0. A missing "result"
        // yields an empty qrid, and the image request is still sent.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String qrid = jsonObject.optString("result");
                HttpDataLoader httpDataLoader = new HttpDataLoader();
                HashMap<String, String> params = new HashMap<>();
                params.put("format", "json");
                params.put("qrid", qrid);
                params.put("size",size+"");
                httpDataLoader.setResultType(ResponseType.BITMAP_RESULT).request(AccountUrls.QR_IMAGE_URL, params).load(callback);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onLoadError(0, "get qrid:"+ data.toString());
            }
        } else {
            callback.onLoadError(0, "get qrid error");
        }
    }

    @Override
    public final void onLoadError(int errorCode, String message) {
        callback.onLoadError(errorCode, message);
    }
}
