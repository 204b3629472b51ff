/*
 * Loads a carousel program list over HTTP on a worker thread, parses it with org.json into
 * CarouselProgramListBean and reports the result to the inherited listener. The overriding
 * createUrl gathers appid, channel_id and appvername from mParams and delegates to the private
 * overload, which picks the token and formats the UrlConfig template. doRequest builds the GET
 * request on the calling thread. On the worker thread it fetches the response via CloudyTraceUtil
 * into the inherited mResponse field, then calls parseJson. It then wraps each channel's videos in
 * WrapperBean lists, folding runs of type-3 entries into the preceding item. Success is reported
 * only when at least one channel survives parsing.
 */
package com.ixraren.ottplayer.epg.data.remote;

import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.Constants;
import com.ixraren.protocols.databean.epg.bean.CarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.databean.epg.bean.WrapperBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 描述
 * 获取轮播节目单列表
 * </p>
 */

public class CarsoulProgramListReader extends RemoteReader<CarouselProgramListBean> {
    final static String TAG = CarsoulProgramListReader.class.getSimpleName();

    /**
     * 用于渠道配置真实线上Token
     */
    public static boolean isDebugUseReleaseToken = false;


    /**
     * @param accessToken 用户凭证
     * @param appVer      apk version
     * @param appID       APP ID
     * @param stationId   频道台标ID
     * @return String
     */
    private String createUrl(final String accessToken, final String appVer, final String appID, final String stationId) {
        // A null token falls back to the fixed default string, and a null appID becomes empty.
        // appVer and stationId are passed through unchanged.
        String token = accessToken == null ? "VoZhRTbYjO27YtKVgnEmsO==" : accessToken;
        String finalAppId = appID == null ? "" : appID;
        String url;
        url = UrlConfig.getCarsouleProgramList();
        // The caller's token is used only when Constants.HOST_LEVEL is PRD or
        // isDebugUseReleaseToken is set; on any other level the fixed default replaces it.
        String finalToken = Constants.HOST_LEVEL == Constants.ProductDataLevel.PRD||isDebugUseReleaseToken? token:"VoZhRTbYjO27YtKVgnEmsO==";
        LogUtils.d(TAG, "[createUrl] get token with "+isDebugUseReleaseToken);
        // The argument order must match the template's placeholders: token, app version, app id,
        // then station id.
        url = String.format(url, finalToken, appVer, finalAppId, stationId);
        LogUtils.d(TAG, "[createUrl] get carsoul program list url:" + url);
        return url;
    }

    /**
     * @param ids 未使用，参数取自mParams
     * @return 节目单请求地址
     */
    @Override
    protected String createUrl(String[] ids) {
        // No token key is read from mParams, so token stays null here and the private overload
        // supplies its default token.
        String appId = null;
        String appVer = null;
        String stationId = null;
        String token = null;
        // A null mParams leaves all four values null, and the URL is still built from them.
        if (mParams != null) {
            if (mParams.containsKey("appid")) {
                appId = mParams.get("appid");
            }
            if(mParams.containsKey("channel_id")){
                stationId = mParams.get("channel_id");
            }
            if (mParams.containsKey("appvername")) {
                appVer = mParams.get("appvername");
            }
            LogUtils.d(TAG, "[createUrl] mParams:" + mParams.toString());
        }

        return createUrl(token, appVer, appId, stationId);
    }


    /**
     * 对外请求
     */
    @Override
    protected void doRequest() {
        // The URL is computed once for failure reports. The builder below calls createUrl again,
        // which yields the same string as long as mParams is unchanged.
        final String realUrl = createUrl(null);
        final Request mRequest = new Request.Builder()
                .get()
                .tag(this)
                .url(createUrl(null))
                .build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime;
                    // mResponse is the inherited field, so the finally block can close it. A null
                    // result is reported as code 111 with no URL.
                    mResponse = CloudyTraceUtil.getResponse(client,mRequest);
                    if(mResponse==null){
                        if (listener != null) {
                            LogUtils.e(TAG, "callback fail because exception:" +"mResponse=null");
                            listener.queryFailed(111, "网络连接异常", null);
                        }
                        return;
                    }
                    LogUtils.d(TAG, "[CarsoulProgramListReader][doGetData]issuccess:" + mResponse.isSuccessful());
                    if (mResponse.isSuccessful()) {
                        // Timing starts after the HTTP call, so the logged duration covers only
                        // reading, parsing and grouping.
                        startTime = System.currentTimeMillis();
                        String resString = mResponse.body().string();
                        CarouselProgramListBean bean = parseJson(new JSONObject(resString));
                        // A missing "data" array leaves getData() null, and that case is reported
                        // as code 126.
                        if (bean != null && bean.getData() != null) {
                            List<WrapperBean> wrapperBeans = new ArrayList<>();
                            int size = bean.getData().size();
                            for (int i = 0; i < size; i++) {
                                // getList() is non-null here because parseJson keeps only channels
                                // whose "list" array is non-empty. The built list can still be
                                // empty if no element was a JSON object.
                                List<SimpleVideoBean> list = bean.getData().get(i).getList();
                                List<WrapperBean> wrapperTemp = new ArrayList<>();
                                int videoSize = list.size();
                                for (int j = 0; j < videoSize; j++) {
                                    // A type-3 entry never gets its own wrapper; its extra[1] is
                                    // folded into the preceding non-type-3 item instead.
                                    if (list.get(j).videoType == 3) {
                                        continue;
                                    }
                                    WrapperBean wrapperBean = new WrapperBean();
                                    // index keeps the position in the original list, counting the
                                    // skipped type-3 slots.
                                    wrapperBean.index = j;
                                    wrapperBean.data = list.get(j);
                                    int k = j + 1;
                                    // Each consecutive type-3 entry after item j overwrites item
                                    // j's extra[1] (ad_duration), and this changes the
                                    // SimpleVideoBean itself. The value left is the last entry's.
                                    // For example, types [1,3,3,2] give item 0 the extra[1] of
                                    // index 2 and leave item 3 unchanged.
                                    for (; k < videoSize; k++) {
                                        if (list.get(k).videoType != 3) {
                                            break;
                                        }
                                        wrapperBean.data.extra[1] = list.get(k).extra[1];
                                    }
                                    wrapperTemp.add(wrapperBean);
                                }
                                // Leading type-3 entries are folded into the last wrapper, so the
                                // list is treated as a loop. For example, types [3,1,2] give the
                                // wrapper for index 2 the extra[1] of index 0. Nothing happens
                                // when no wrapper was created.
                                int k = 0;
                                for (; k < videoSize; k++) {
                                    if (list.get(k).videoType != 3 || wrapperTemp.size() <= 0) {
                                        break;
                                    }
                                    wrapperTemp.get(wrapperTemp.size() - 1).data.extra[1] = list.get(k).extra[1];
                                }
                                // The grouped list is stored on the channel, so the listener
                                // receives both the raw list and the wrappers.
                                bean.getData().get(i).setWrapperData(wrapperTemp);
                            }
                            LogUtils.d(TAG, "[onResponse] spend time:" + String.valueOf(System.currentTimeMillis() - startTime) + "ms,with data count:" + bean.getData().size());
                            if (listener != null) {
                                // A parse that kept zero channels is reported as code 136, meaning
                                // invalid or offline data, instead of as a success.
                                if(bean.getData().size() > 0){
                                    listener.querySucceed(bean, resString);}
                                else{
                                    listener.queryFailed(136, "轮播节目单数据非法，或者已经下线", realUrl);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.queryFailed(126, "接口返回数据为空或者异常", realUrl);
                            }
                        }
                    } else {
                        if (listener != null) {
                            // A non-2xx response reports its HTTP status as the code.
                            listener.queryFailed(mResponse.code(), "服务器响应异常", realUrl);
                        }
                    }
                } catch (SocketException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(111, "网络连接异常", realUrl);
                    }
                } catch (SocketTimeoutException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(111, "网络连接异常", realUrl);
                    }
                } catch (UnknownHostException e) {
                    if (listener!= null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(114,"网络环境异常", realUrl);
                    }
                } catch (IOException e) {
                    LogUtils.e(TAG, e.toString());
                    if (listener != null) {
                        listener.queryFailed(ApiError.getExceptionCode(e),"数据解析错误", realUrl);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.queryFailed(ApiError.getExceptionCode(e), "数据异常", realUrl);
                    }
                } finally {
                    // The body is closed whichever branch ran, including the early return when
                    // mResponse was null, where nothing is closed.
                    if (mResponse != null) {
                        mResponse.body().close();
                    }
                }
            }
        }).start();
    }

    /**
     * 解析返回数据
     */
    final CarouselProgramListBean parseJson(JSONObject jObject) {
        // The opt accessors turn missing fields into 0 or empty strings instead of throwing, so
        // only a null input yields a null result.
        CarouselProgramListBean rt = null;
        if (jObject != null) {
            rt = new CarouselProgramListBean();
            rt.setCode(jObject.optInt("code"));
            rt.setMessage(jObject.optString("message"));
            rt.setSysTime(jObject.optString("sysTime"));

            JSONArray jArray = jObject.optJSONArray("data");
            if (jArray != null) {
                int length = jArray.length();
                List<CarouselProgramListBean.DataBean> dataList = new ArrayList<>();
                for (int i = 0; i < length; ++i) {
                    JSONObject dataBean = jArray.optJSONObject(i);
                    if (dataBean != null) {
                        CarouselProgramListBean.DataBean dBean = new CarouselProgramListBean.DataBean();
                        dBean.setId(dataBean.optInt("id"));
                        dBean.setType(dataBean.optInt("type"));
                        dBean.setTitle(dataBean.optString("title"));
                        dBean.setStation_id(dataBean.optInt("station_id"));
                        JSONArray jVideos = dataBean.optJSONArray("list");
                        // A channel whose "list" is absent or empty is dropped entirely and never
                        // reaches the grouping step in doRequest.
                        if (jVideos != null && jVideos.length() > 0) {
                            int vLength = jVideos.length();
                            List<SimpleVideoBean> video = new ArrayList<>(vLength);
                            for (int j = 0; j < vLength; ++j) {
                                JSONObject v = jVideos.optJSONObject(j);
                                if (v != null) {
                                    SimpleVideoBean s = new SimpleVideoBean();
                                    // The video's url field holds the epg_id value.
                                    s.url = v.optString("epg_id");
                                    s.title = v.optString("title");
                                    s.videoType = v.optInt("type");
                                    s.vt = v.optInt("vt");
                                    s.coverUrl = v.optString("hthumb");
                                    s.beginTime = v.optString("beginTime");
                                    s.endTime = v.optString("endTime");
                                    // extra is a fixed six-slot array whose order the grouping in
                                    // doRequest depends on: slot 1 holds ad_duration, the value it
                                    // overwrites.
                                    s.extra = new String[6];
                                    s.extra[0] = v.optString("id");
                                    s.extra[1] = v.optString("ad_duration");
                                    s.extra[2] = v.optString("duration");
                                    s.extra[3] = v.optString("station_id");
                                    s.extra[4] = v.optString("traceId");
                                    s.extra[5] = v.optString("playData");
                                    video.add(s);
                                }
                            }
                            dBean.setList(video);
                            dataList.add(dBean);
                        }
                    }
                }
                // data is set even when every channel was dropped. The resulting empty list is
                // what doRequest reports as code 136.
                rt.setData(dataList);
            }

        }
        return rt;
    }



}
