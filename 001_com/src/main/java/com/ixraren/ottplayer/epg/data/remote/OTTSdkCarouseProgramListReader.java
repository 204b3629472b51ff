/*
 * Fetches a channel's carousel program schedule over HTTP and turns it into an
 * OTTCarouselProgramListBean for the listener. doRequest calls createUrl, which reads the channel
 * values from mParams and builds the URL. Through setHeaders, createUrl also stores signed ssgw
 * headers in the headers field, which getHeaders then hands to the request. The call runs on a new
 * thread. parseJson flattens the day arrays into one list, and doRequest groups its entries into
 * wrappers before reporting success or a coded failure to the listener.
 */
package com.ixraren.ottplayer.epg.data.remote;

import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.OTTWrapperBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.apache.common.codec.digest.HmacUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OTTSdkCarouseProgramListReader extends RemoteReader<OTTCarouselProgramListBean> {
    static final String TAG = "OTTSdkCarouseProgramListReader";
    /**
     * The order of these keys sets the order of entries in the parsed list: all of yesterday's
     * programs first, then today's, then tomorrow's.
     */
    private static final String[] THREEDAY = new String[]{"yesterday", "today", "tomorrow"};

    /**
     * Built by setHeaders during createUrl and replaced on every call, so each request carries a
     * fresh timestamp and signature.
     */
    private Headers headers;

    @Override
    protected String createUrl(String[] args) {
        String url = UrlConfig.getOttSdkProgramList();

        String source = "";
        String channelKey = "";
        String channelId = "";
        String _version = "";

        // A missing key leaves its value as the empty string, so the URL and the signed string are
        // still built, with blanks in those places.
        if (mParams != null) {
            if (mParams.containsKey("ottepg_source_id")) {
                source = mParams.get("ottepg_source_id");
            }
            if (mParams.containsKey("ottepg_channel_key")) {
                channelKey = mParams.get("ottepg_channel_key");
            }
            if (mParams.containsKey("ottepg_channel_id")) {
                channelId = mParams.get("ottepg_channel_id");
            }
            if (mParams.containsKey("ottepg_version")) {
                _version = mParams.get("ottepg_version");
            }
        }

        // Headers are built from the same values that go into the URL, so the signature covers
        // exactly what the URL sends.
        setHeaders(source, channelKey, channelId, _version);

        // The template receives source, channel key and channel id as format arguments, in that
        // order.
        url = String.format(url, source, channelKey, channelId);

        LogUtils.d(TAG, "ott carouse OTTSdkCarouseProgramListReader url = " + url);

        return url;
    }

    /**
     * The concatenated string is hashed with HMAC-SHA1, keyed by the ssgw-sign parameter, and the
     * hex digest is sent as the ssgw-sign header next to the ssgw-channel token and the timestamp.
     */
    private void setHeaders(String source, String channelKey, String channelId, String _version) {
        Headers.Builder builder = new Headers.Builder();
        String ssgw_token = "";
        String ssgw_sign = "";
        if (mParams != null) {
            if (mParams.containsKey("ssgw-channel")) {
                ssgw_token = mParams.get("ssgw-channel");
            }
            if (mParams.containsKey("ssgw-sign")) {
                ssgw_sign = mParams.get("ssgw-sign");

            }
        }
        // The millisecond timestamp goes into both the signed string and the ssgw-timestamp
        // header, so the receiver can rebuild the same string.
        String ssgwTimestamp = String.valueOf(System.currentTimeMillis());

        // Names and values alternate with no separators, keys in alphabetical order; channelId
        // "7", channelKey "k", source "s", token "t" and time 1000 give
        // "channelId7channelKeyksourcesssgw-channeltssgw-timestamp1000".
        String ssgw_sign_string = "channelId" + channelId + "channelKey" + channelKey + "source" + source
                + "ssgw-channel" + ssgw_token + "ssgw-timestamp" + ssgwTimestamp;
        LogUtils.d(TAG, "OTTSdkCarouseProgramListReader ssgw_sign_string =  " + ssgw_sign_string);

        try {
            String entryption_ssgw_sign_string = HmacUtils.hmacSha1Hex(ssgw_sign, ssgw_sign_string);
            ssgw_sign_string = entryption_ssgw_sign_string;
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.add("ssgw-channel", ssgw_token);
        builder.add("ssgw-timestamp", ssgwTimestamp);
        builder.add("ssgw-sign", ssgw_sign_string);
        LogUtils.d(TAG, "OTTSdkCarouseProgramListReader sign after encrypt is " + ssgw_sign_string);
        headers = builder.build();
    }

    /**
     * Returns an empty header set until setHeaders has run at least once.
     */
    private Headers getHeaders() {
        if (headers == null) {
            return new Headers.Builder().build();
        } else {
            return headers;
        }
    }


    @Override
    protected void doRequest() {

        // Java evaluates the builder calls left to right, so createUrl(null) runs before
        // getHeaders() and the headers read here are the ones just built for this URL.
        Request request = new Request.Builder()
                .get().tag(this).url(createUrl(null)).headers(getHeaders())
                .build();
        LogUtils.d(TAG, "OTTSdkCarouseProgramListReader mRequest headers is " + request.headers().toString());
        //start a new thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response is kept in the inherited mResponse field so the finally block
                    // can close its body on every exit path.
                    mResponse = CloudyTraceUtil.getResponse(client, request);
                    //check http request
                    if (mResponse == null) {
                        if (listener != null) {
                            LogUtils.e(TAG, "callback fail because exception:mResponse=null");
                            listener.queryFailed(111, "网络连接异常", null);
                        }
                        return;
                    }
                    // A non-2xx status is passed on, using the HTTP status code itself as the
                    // failure code.
                    if (!mResponse.isSuccessful()) {
                        if (listener != null) {
                            LogUtils.e(TAG, "callback fail because queryFailed:" + mResponse.toString());
                            listener.queryFailed(mResponse.code(), "服务器响应异常", null);
                        }
                        return;
                    }
                    new TypeToken<OTTCarouselProgramListBean>() {
                    }.getType();
                    String response = mResponse.body().string();
                    LogUtils.d(TAG, "OTTSdkCarouseProgramListReader mResponse.body().string() is " + response);
                    OTTCarouselProgramListBean result = parseJson(new JSONObject(response));
                    // result.getData() is null when the JSON has no "data" object, which parseJson
                    // allows.
                    if (result == null || result.getData() == null) {
                        if (listener != null) {
                            listener.queryFailed(126, "接口返回数据为空或者异常", null);
                        }
                    } else {
                        List<SimpleVideoBean> mOriginDatas = result.getData().getList();
                        if (null != mOriginDatas && mOriginDatas.size() > 0) {
                            List<OTTWrapperBean> mOTTWrapperBeans = new ArrayList<>();
                            int mSize = mOriginDatas.size();
                            // Each entry whose videoType is not 1 gets a wrapper holding its
                            // original index; type-1 entries are never wrapped but stay in the
                            // plain list. For types [0, 1, 1, 0], wrappers are made for indexes 0
                            // and 3, and index 0 takes extra[1] from index 2, because the last
                            // following type-1 entry wins.
                            for (int i = 0; i < mSize; i++) {
                                if (mOriginDatas.get(i).videoType != 1) {
                                    OTTWrapperBean mOTTWrapperBean = new OTTWrapperBean();
                                    mOTTWrapperBean.index = i;
                                    // The wrapper refers to the same bean object as the list, so
                                    // the duration copied below also changes the entry seen
                                    // through getList.
                                    mOTTWrapperBean.data = mOriginDatas.get(i);
                                    // following entries of type 1 overwrite this entry's duration_minute
                                    int j = i + 1;
                                    while (j < mSize && mOriginDatas.get(j).videoType == 1) {
                                        mOTTWrapperBean.data.extra[1] = mOriginDatas.get(j).extra[1];
                                        j++;
                                    }
                                    mOTTWrapperBeans.add(mOTTWrapperBean);
                                }
                            }
                            result.getData().setWrapperData(mOTTWrapperBeans);
                        }

                        if (listener != null) {
                            // Success is judged on the plain list, not the wrappers, so a list
                            // holding only type-1 entries still succeeds with an empty wrapper
                            // list. The list is never null here, because parseJson always sets one
                            // whenever data exists.
                            if (result.getData().getList().size() > 0) {
                                listener.querySucceed(result, response);
                            } else {
                                listener.queryFailed(136, "轮播节目单数据非法，或者已经下线", null);
                            }
                        }
                    }
                } catch (SocketException e) {
                    // All three network exceptions are IOException subclasses, so their handlers
                    // must stay above the IOException handler. A JSONException from malformed JSON
                    // is reported to the listener as a data failure.
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(111, "网络连接异常", null);
                    }
                } catch (SocketTimeoutException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(111, "网络连接异常", null);
                    }
                } catch (UnknownHostException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(114, "网络环境异常", null);
                    }
                } catch (IOException e) {
                    LogUtils.e(TAG, e.toString());
                    if (listener != null) {
                        listener.queryFailed(ApiError.getExceptionCode(e), "数据解析错误", null);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                    if (listener != null) {
                        listener.queryFailed(126, "接口返回数据为空或者异常", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing the body releases the connection whether the request succeeded,
                    // failed or threw.
                    if (mResponse != null) {
                        mResponse.body().close();
                    }
                }
            }
        }).start();
    }

    /**
     * Uses the opt getters throughout, so missing or mistyped fields become "" or 0 instead of
     * throwing. Returns a bean with null data when "data" is absent.
     */
    final OTTCarouselProgramListBean parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        OTTCarouselProgramListBean result = new OTTCarouselProgramListBean();

        result.setSuccess(jsonObject.optString("success"));
        result.setCode(jsonObject.optInt("code"));
        result.setMsg(jsonObject.optString("msg"));

        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return result;
        }

        OTTCarouselProgramListBean.DataBean d = new OTTCarouselProgramListBean.DataBean();

        ArrayList<JSONArray> list = new ArrayList(3);
        int[] listSize = new int[3];

        for (int i = 0; i < 3; i++) {
            JSONArray array = data.optJSONArray(THREEDAY[i]);
            // A missing or empty day array is skipped and its listSize slot stays 0; for example,
            // yesterday with 2 entries, today missing and tomorrow with 3 give a list of 5.
            if (array != null && array.length() > 0) {
                list.add(data.optJSONArray(THREEDAY[i]));
                listSize[i] = array.length();
            }
        }

        int size = 0;
        for (int i = 0; i < listSize.length; i++) {
            size += listSize[i];
        }

        List<SimpleVideoBean> simpleVideoBeanList = new ArrayList<SimpleVideoBean>(size);
        for (JSONArray array : list) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObjectTmp = array.optJSONObject(i);
                // Null elements are dropped, so an entry's position in the result can be lower
                // than its position in the JSON array.
                if (jsonObjectTmp != null) {
                    SimpleVideoBean simpleVideoBean = new SimpleVideoBean();
                    simpleVideoBean.url = jsonObjectTmp.optString("third_id");
                    simpleVideoBean.title = jsonObjectTmp.optString("title");

                    // The "schdule_class" key sets videoType, which doRequest uses to fold type-1
                    // entries into the entry before them.
                    simpleVideoBean.videoType = jsonObjectTmp.optInt("schdule_class");
                    simpleVideoBean.vt = jsonObjectTmp.optInt("vt");

                    simpleVideoBean.coverUrl = jsonObjectTmp.optString("img_h_url");

                    simpleVideoBean.beginTime = jsonObjectTmp.optString("begin_time");
                    simpleVideoBean.endTime = jsonObjectTmp.optString("end_time");
                    //0:id 1:duration_minute 2:duration_second 3:station_id 4:program_id 5:play_day 6:sectionId
                    simpleVideoBean.extra = new String[15];

                    // The extra array has 15 slots, but only slots 0 to 6 and 13 are filled here;
                    // the rest stay null.
                    simpleVideoBean.extra[0] = jsonObjectTmp.optString("id");
                    simpleVideoBean.extra[1] = jsonObjectTmp.optString("duration_minute");
                    simpleVideoBean.extra[2] = jsonObjectTmp.optString("duration_second");
                    simpleVideoBean.extra[3] = jsonObjectTmp.optString("station_id");
                    simpleVideoBean.extra[4] = jsonObjectTmp.optString("program_id");
                    simpleVideoBean.extra[5] = jsonObjectTmp.optString("play_day");
                    simpleVideoBean.extra[6] = jsonObjectTmp.optString("sectionId");

                    //13:program_type
                    simpleVideoBean.extra[13] = jsonObjectTmp.optString("program_type");

                    simpleVideoBeanList.add(simpleVideoBean);
                }
            }
        }

        d.setList(simpleVideoBeanList);

        result.setData(d);
        return result;
    }
}
