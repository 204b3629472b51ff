/*
 * Requests shelter geometry for a content item on a background thread and hands the result to the
 * inherited listener. createUrl(String[]) takes content_id and ver from mParams and delegates to
 * the two-argument overload, which applies defaults and fills UrlConfig.LIVE_SHELTER_URL.
 * doRequest sends a GET and reads the JSON body. It copies height, width, ax and ay from its data
 * object into a LiveShelterBean and maps HTTP, JSON and network failures to queryFailed codes.
 */
package com.ixraren.ottplayer.epg.data.remote;

import android.text.TextUtils;

import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.LiveShelterBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveShelterReader extends RemoteReader<LiveShelterBean> {

    public static final String TAG = LiveShelterReader.class.getSimpleName();

    public LiveShelterReader() {

    }

    /**
     * Nulls are replaced before formatting: a null contentid becomes "" and a null ver becomes
     * "1". Arguments go in the order ver, contentid, so (null, null) formats as ("1", "").
     */
    protected String createUrl(String contentid, String ver) {
        if (contentid == null)
            contentid = "";
        if (ver == null)
            ver = "1";
        String url = String.format(UrlConfig.LIVE_SHELTER_URL, ver, contentid);
        LogUtils.d(TAG, "[createUrl] get live shelter url:" + url);
        return url;
    }

    @Override
    protected String createUrl(String[] args) {
        // The array argument is unused; absent keys stay null here and are defaulted by the
        // overload.
        String contentid = null;
        String ver = null;
        if (mParams != null && mParams.containsKey("content_id")) {
            contentid = mParams.get("content_id");
        }

        if (mParams != null && mParams.containsKey("ver")) {
            ver = mParams.get("ver");
        }

        return createUrl(contentid, ver);
    }

    @Override
    protected void doRequest() {
        final String url = createUrl(null);
        // Builds the URL again from the same mParams, so it matches the url used in failure
        // callbacks as long as mParams is unchanged.
        final Request request = new Request.Builder().get().tag(this).url(createUrl(null)).build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mResponse = CloudyTraceUtil.getResponse(client,request);
                    LogUtils.d(TAG, "issuccess:" + mResponse.isSuccessful());
                    // Only 2xx bodies are parsed; any other status is reported with the HTTP code
                    // itself.
                    if (mResponse.isSuccessful()) {
                        long start = System.currentTimeMillis();
                        try {
                            String resString = mResponse.body().string();
                            JSONObject jobj = new JSONObject(resString);
                            LiveShelterBean obj = null;
                            // optString returns an empty string when data is missing, so obj stays
                            // null and querySucceed receives a null bean with the raw text. If
                            // data is present but is not an object, getJSONObject throws and the
                            // JSONException branch reports the failure.
                            if (!TextUtils.isEmpty(jobj.optString("data"))) {
                                JSONObject data = jobj.getJSONObject("data");
                                obj = new LiveShelterBean();
                                // optDouble yields NaN for a missing or non-numeric field, so
                                // absent keys become NaN in the bean; height fills ah and width
                                // fills aW.
                                obj.ah = data.optDouble("height");
                                obj.aW = data.optDouble("width");
                                obj.ax = data.optDouble("ax");
                                obj.ay = data.optDouble("ay");
                            }

                            long end = System.currentTimeMillis();
                            if (listener != null) {
                                listener.querySucceed(obj, resString);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.queryFailed(ApiError.getExceptionCode(e), "数据异常", url);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.queryFailed(mResponse.code(), "服务器响应异常", url);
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
                    LogUtils.e(TAG, e.toString());
                    if (listener != null) {
                        // Unlike the fixed codes above, the code here is derived from the
                        // exception by ApiError.getExceptionCode.
                        listener.queryFailed(ApiError.getExceptionCode(e), "数据解析异常", url);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                    if (listener != null) {
                        listener.queryFailed(ApiError.getExceptionCode(e), "数据异常", url);
                    }
                } finally {
                    // Closes the body on both the success and the failure paths once a response
                    // exists.
                    if (mResponse != null) {
                        mResponse.body().close();
                    }
                }
            }
        }).start();
    }
}
