/*
 * Fetches live event data for one match over HTTP on a background thread and reports the outcome
 * through the inherited listener. createUrl reads match_id, appver and channel_id from mParams and
 * fills them into the format from UrlConfig.getLiveEvenUrl(). It also builds the header set that
 * getHeaders returns, so doRequest calls createUrl before building the Request. The worker thread
 * sorts the result into cases: an "err" key in the JSON body, a failed Gson parse into
 * LiveEventBean, a non-2xx status, or a network exception each map to a queryFailed code and
 * message. A body whose bean has a non-null data list goes to querySucceed together with the raw
 * text.
 */
package com.ixraren.ottplayer.epg.data.remote;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.LiveEventBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveEventReader extends RemoteReader<LiveEventBean> {
    static final String TAG = LiveEventReader.class.getSimpleName();
    /**
     * One Gson instance is shared by every request this reader makes to map the response body.
     */
    Gson gson = new Gson();

    @Override
    protected String createUrl(String[] params) {
        // 须传入mParam.matchId。
        String matchId = null;
        // matchId stays null when mParams is null or lacks match_id, whereas appver and channel_id
        // fall back to empty strings.
        if (mParams != null) {
            matchId = mParams.get("match_id");
        }
        String appver = "";
        if (mParams != null && mParams.containsKey("appver")) {
            appver = mParams.get("appver");
        }
        String channelId = "";
        if (mParams != null && mParams.containsKey("channel_id")){
            channelId = mParams.get("channel_id");
        }
        // Runs before doRequest calls getHeaders, so the request carries the ssgw-channel header.
        setHeaders();
        // Arguments fill the format in the order matchId, appver, channelId; for example match_id
        // "m1", no appver, and channel_id "c2" give ("m1", "", "c2").
        final String format = String.format(UrlConfig.getLiveEvenUrl(), matchId, appver, channelId);
        LogUtils.d(TAG, "ott LiveEvent url=" + format);
        return format;
    }

    /**
     * Stays null until createUrl has run once.
     */
    private Headers headers;
    /**
     * Builds a fresh set each call, holding only ssgw-channel with value ott.live, so repeated
     * calls never add duplicate entries.
     */
    private void setHeaders() {
        Headers.Builder b = new Headers.Builder();
            b.add("ssgw-channel", "ott.live");
        headers = b.build();
    }

    /**
     * Falls back to an empty header set when createUrl has not run yet, so Request.Builder.headers
     * always gets a non-null argument.
     */
    private Headers getHeaders() {
        if (null == headers) {
            Headers.Builder b1 = new Headers.Builder();
            return b1.build();
        }
        return headers;
    }

    @Override
    protected void doRequest() {
        LogUtils.d(TAG, "[LiveEventReader][doGetData]");
        // createUrl ignores its array argument and reads mParams, so null is passed.
        final String url = createUrl(null);

        final Request request = new Request.Builder().get().tag(this).url(url).headers(getHeaders()).build();

        // Listener callbacks arrive on this new thread, not on the thread that called doRequest.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mResponse = CloudyTraceUtil.getResponse(client,request);
                    if (mResponse != null) {
                        // The body is read once into a string because an OkHttp body can be
                        // consumed only once, and the same text feeds both the JSONObject check
                        // and the Gson parse.
                        String resString = mResponse.body().string();
                        LogUtils.d(TAG, "mResponse.body().string() is " + resString);
                        if (mResponse.isSuccessful()) {
                            try {
                                final JSONObject jobj = new JSONObject(resString);
                                // An HTTP success can still carry an application error in "err";
                                // it is reported with code 135 before any Gson parsing.
                                if (jobj.has("err")) {
                                    if (listener != null) {
                                        String errMsg = "";
                                        // When an _attributes object is present, its JSON text
                                        // becomes the message; otherwise the string value of err
                                        // is used.
                                        if (jobj.has("err") && jobj.optJSONObject("_attributes") != null) {
                                            errMsg = jobj.optJSONObject("_attributes").toString();
                                            listener.queryFailed(135, errMsg, url);
                                        } else {
                                            errMsg = jobj.optString("err");
                                            listener.queryFailed(135, errMsg, url);
                                        }
                                    }
                                    return;
                                }
                            } catch (JSONException e) {
                                listener.queryFailed(103, "数据解析异常", url);
                                e.printStackTrace();
                                return;
                            }

                            Type t = new TypeToken<LiveEventBean>() {
                            }.getType();
                            final LiveEventBean obj = gson.fromJson(resString, t);
                            // A parsed bean without a data list is treated as empty data and
                            // reported with code 135 rather than as a success.
                            if (obj != null && obj.getData().getList() != null) {
                                if (listener != null) {
                                    listener.querySucceed(obj, resString);
                                }
                            } else {
                                if (listener != null) {
                                    listener.queryFailed(135, "接口返回数据为空或者异常", url);
                                }
                            }
                        } else {
                            if (listener != null) {
                                LogUtils.d(TAG, "callback fail because response fail");
                                // For a non-2xx response, the HTTP status itself becomes the
                                // failure code, with an empty message.
                                listener.queryFailed(mResponse.code(), "", url);
                            }
                        }
                    } else {
                        if (listener != null) {
                            LogUtils.e(TAG, "callback fail because exception:" + "mResponse=null");
                            listener.queryFailed(111, "网络连接异常", null);
                        }
                    }
                } catch (SocketException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(111, "网络连接异常", url);
                    }
                } catch (SocketTimeoutException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(111, "网络连接异常", url);
                    }
                } catch (UnknownHostException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(114, "网络环境异常", url);
                    }
                } catch (IOException e) {
                    // Catches every other IOException, including failures while reading the body,
                    // with code 125. The narrower network exceptions sit above this catch because
                    // Java rejects a subclass catch placed after its superclass.
                    if (listener != null) {
                        LogUtils.e(TAG, "[LiveEventReader][doGetData][log>>" + "Exception: " + e.toString() + "]");
                        listener.queryFailed(125, "获取详情出错，请检查网络", url);
                    }
                } catch (JsonSyntaxException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "[LiveEventReader][doGetData][log>>" + "Exception: " + e.toString() + "]");
                        // Raised by gson.fromJson, this maps to 137, distinct from the 103 used
                        // when org.json rejects the body.
                        listener.queryFailed(137, "数据解析异常", url);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "[LiveEventReader][doGetData][log>>" + "Exception: " + e.toString() + "]");
                        listener.queryFailed(ApiError.getExceptionCode(e), "数据异常", url);
                    }
                } finally {
                    // Runs on every path, including the early returns after an err field or a
                    // JSONException, so the body is always closed once a response exists.
                    if (mResponse != null) {
                        mResponse.body().close();
                    }
                }
            }
        }).start();
    }
}
