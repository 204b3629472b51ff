/*
 * Signs and sends an OTT SDK authentication GET request, then reports the parsed result to a
 * RemoteDataReaderListener. doAuth validates the ids, setHeaders builds the signed ssgw headers,
 * and doRequest sends a request built from those headers, so setHeaders must run before doRequest.
 * Results arrive on a worker thread: querySucceed with an AuthBean when the server code is 1000,
 * otherwise queryFailed with a numeric code and message.
 */
package com.ixraren.ottplayer.api.auth;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.protocols.databean.AuthBean;
import com.ixraren.protocols.databean.ConfigBean;
import com.ixraren.protocols.exception.PlayParameterErrorException;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.apache.common.codec.digest.HmacUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Authenticate {
    static final String TAG = Authenticate.class.getSimpleName();
    Gson gson = new Gson();
    Response mResponse;
    RemoteDataReaderListener<AuthBean> listener;
    private Headers headers;

    protected static final OkHttpClient client = CloudyTraceUtil.getOkHttpClient();

    public Authenticate(RemoteDataReaderListener callback) {
        listener = callback;
    }

    public void doAuth(String source, String channelKey, String channel, String signMethod) {
        // A null or empty source or channelKey is rejected with an unchecked exception before any
        // headers are built or any network work begins.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(channelKey)) {
            throw new PlayParameterErrorException("sourceId or channelKey can not be empty");
        }
        setHeaders(source, channelKey, channel, signMethod);
        // The configured URL template takes source, then channelKey, as its two format arguments.
        String url = String.format(UrlConfig.getOttSdkAuthUrl(), source, channelKey);
        doRequest(url);
    }

    private void setHeaders(String source, String channelKey, String channel, String signMethod) {
        Headers.Builder builder = new Headers.Builder();
        // The same millisecond timestamp goes into both the signed text and the ssgw-timestamp
        // header, so both carry one value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The names and values are joined in a fixed order. For channelKey k, source s, channel c
        // and timestamp 123 this gives channelKeyksourcesssgw-channelcssgw-timestamp123.
        String tempSign = "channelKey" + channelKey + "source" + source + "ssgw-channel" + channel
                + "ssgw-timestamp" + timestamp;
        LogUtils.d(TAG, "Authenticate sign is " + tempSign);
        try {
            // signMethod is passed as the HMAC-SHA1 key, and the hex digest replaces the plain
            // text as the ssgw-sign value.
            tempSign = HmacUtils.hmacSha1Hex(signMethod, tempSign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.add("ssgw-channel", channel);
        builder.add("ssgw-timestamp", timestamp);
        builder.add("ssgw-sign", tempSign);
        LogUtils.d(TAG, "Authenticate sign after encrypt is " + tempSign);
        headers = builder.build();
    }

    /**
     * Returns an empty header set when setHeaders has not run; doAuth always runs it first.
     */
    private Headers getHeaders() {
        if (headers == null) {
            return new Headers.Builder().build();
        }
        return headers;
    }

    private void doRequest(String urlInfo) {
        LogUtils.d(TAG, "request url is " + urlInfo);
        final Request request = new Request.Builder().get().tag(this)
                .url(urlInfo)
                .headers(getHeaders())
                .build();
        LogUtils.d(TAG, "mRequest headers is " + request.headers().toString());
        // The call runs on a new thread, so doAuth returns at once and listener callbacks arrive
        // off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mResponse = CloudyTraceUtil.getResponse(client, request);
                    // A null response is reported as code 111, not as an HTTP failure.
                    if (mResponse == null) {
                        if (listener != null) {
                            LogUtils.e(TAG, "callback fail because exception:mResponse=null");
                            listener.queryFailed(111, "网络连接异常", null);
                        }
                        return;
                    }
                    LogUtils.d(TAG, "issuccess:" + mResponse.isSuccessful());
                    if (mResponse.isSuccessful()) {
                        String json = mResponse.body().string();
                        LogUtils.d(TAG, "response success:" + json);
                        try {
                            JSONObject emptyJson = new JSONObject(json);
                            // The body must be JSON with an integer code. A missing code or a
                            // malformed body ends in the JSONException branch as code 602.
                            int code = emptyJson.getInt("code");
                            if (code == 1000) {
                                JSONObject dataJson = emptyJson.getJSONObject("data");
                                AuthBean authenticate = new AuthBean();
                                authenticate.channel = dataJson.optString("channel");
                                authenticate.name = dataJson.optString("name");
                                // Only channel, name and config are read; Gson deserializes config
                                // into ConfigBean.
                                authenticate.configBean = gson.fromJson(dataJson.getString("config"), ConfigBean.class);
                                // callback authorization success
                                if (listener != null) listener.querySucceed(authenticate, json);
                            } else {
                                // Any code other than 1000 passes the server's own code and msg to
                                // the listener.
                                listener.queryFailed(emptyJson.getInt("code"), emptyJson.getString("msg"), "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.queryFailed(602, "数据解析失败，服务器返回格式有误", "");
                        }
                    } else {
                        // A non-2xx HTTP status and an IOException both report code 402.
                        listener.queryFailed(402, "网络请求失败", "");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.queryFailed(402, "网络请求失败", "");
                }
            }
        }).start();
    }
}
