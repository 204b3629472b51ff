/*
 * Fetches a carousel channel's program list over HTTP on a background thread, parses the JSON into
 * a CarouselsBean, and reports the result to the inherited listener. doRequest builds the URL from
 * mParams, then starts a thread that runs getRemoteData, then parseData (which calls parseJson and
 * makeWrapperBean), and finally calls querySucceed or queryFailed. One RemoteFailBean per request
 * collects the failure code, message and URL. It is reset to -1 before the fetch and filled in by
 * whichever branch or catch block fails.
 */
package com.ixraren.ottplayer.epg.data.remote;

import com.ixraren.ottplayer.entity.transaction.RemoteFailBean;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.SNCarouselProgramListBean;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivers a CarouselsBean through the listener. A result counts as a success only when its
 * program list has at least one entry.
 */
public class SNChannelProgramListReader extends RemoteReader<SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean> {
    final static String TAG = SNChannelProgramListReader.class.getSimpleName();

    @Override
    protected String createUrl(String[] data) {
        String appVer = "";
        String snChannelId = null;
        String channelId = "";
        // With no params, snChannelId stays null and the two other values keep their defaults.
        if (mParams != null) {
            snChannelId = mParams.get("sn_channel_id");
            appVer = mParams.get("appver");
            channelId = mParams.get("channel_id");
        }

        return createUrl(snChannelId, appVer, channelId);
    }

    private String createUrl(String snChannelId, String appVer, String channelId) {
        // Only snChannelId is substituted into the UrlConfig template. appVer and channelId do not
        // reach the URL.
        String url = String.format(UrlConfig.getSNChannelProgramList(), snChannelId);
        LogUtils.d(TAG, "[createUrl] get carsoul program list url:" + url);
        return url;
    }

    @Override
    protected void doRequest() {
        // The URL is built once on the calling thread, before the worker thread starts. The same
        // string is used for the request and for every failure report.
        final String url = createUrl(null);
        new Thread(new Runnable() {
            // Per-request failure state, shared between getRemoteData, which fills it, and run,
            // which reads it.
            RemoteFailBean failBean = new RemoteFailBean();

            public void run() {
                SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean videoBean = getRemoteData();
                if (listener != null) {
                    // A bean with an empty list also takes the failure branch. When responseData
                    // holds a carousel without a programs array, parseJson returns a bean with an
                    // empty list and no error is recorded, so the code is still -1.
                    if (videoBean != null && videoBean.getList().size() > 0) {
                        listener.querySucceed(videoBean, "");
                    } else {
                        // Code -1 means getRemoteData recorded no error. Code 136 is applied only
                        // in that case, so codes set earlier, such as 126 or an HTTP status, are
                        // kept.
                        if (-1 == failBean.code) {
                            failBean.code = 136;
                            failBean.msg = "节目单数据非法，或者已经下线";
                            failBean.url = url;
                        }
                        listener.queryFailed(failBean.code, failBean.msg, url);
                    }
                }
            }

            public SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean parseData(String json)throws JSONException {
                SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean data = null;
                JSONObject root = new JSONObject(json);
                data = parseJson(root);
                // A missing responseData or carousel leaves the list null. parseData then returns
                // null, and getRemoteData reports that as code 126.
                if(data==null||data.getList()==null){
                    return null;
                }
                makeWrapperBean(data);
                return data;
            }

            private SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean getRemoteData() {
                SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean bean = null;
                String json = null;

                Request request = new Request.Builder()
                        .get()
                        .tag(this)
                        .url(url)
                        .build();

                // Resets the shared failure fields so that -1 marks "no error yet" for run.
                failBean.code = -1;
                failBean.msg = null;
                failBean.url = null;
                try {
                    // mResponse is an inherited field, and the finally block below depends on it
                    // to close the body.
                    mResponse = CloudyTraceUtil.getResponse(client,request);

                    if (mResponse == null){
                        LogUtils.e(TAG, "callback fail because exception:mResponse = null");
                        failBean.code = 111;
                        failBean.msg = "网络连接异常";
                    } else {
                        LogUtils.d(TAG, "[SNCarsoulProgramListReader][doGetData]issuccess:" + mResponse.isSuccessful());
                        if(mResponse.isSuccessful()){
                            // The timer starts after the response arrives, so elapsed covers only
                            // reading the body and parsing it, not the network round trip.
                            long requestBeginTime = System.currentTimeMillis();
                            json = mResponse.body().string();
                            bean = parseData(json);
                            if(bean!=null&&bean.getList()!=null){
                                long elapsed = System.currentTimeMillis() - requestBeginTime;
                                LogUtils.d(TAG, "[onResponse] spend time:" + String.valueOf(elapsed) + "ms,with data count:" + bean.getList().size());

                            }else{
                                failBean.code = 126;
                                failBean.msg = "接口返回数据为空或者异常";
                                failBean.url = url;
                            }
                        }else{
                            // For a non-2xx response, the HTTP status itself becomes the failure
                            // code.
                            failBean.code = mResponse.code();
                            failBean.msg = "服务器响应异常";
                            failBean.url = url;
                        }
                    }
                } catch (SocketException e) {
                    LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                    failBean.code = 111;
                    failBean.msg = "网络连接异常";
                    failBean.url = url;
                }catch (SocketTimeoutException e) {
                    LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                    failBean.code = 111;
                    failBean.msg = "网络连接异常";
                    failBean.url = url;
                }catch (UnknownHostException e) {
                    // Fields are set here only when a listener exists. Without one, run also skips
                    // notifying, so nothing reads them.
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        failBean.code = 114;
                        failBean.msg = "网络连接异常";
                        failBean.url = url;
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "[getDataVideoBean][" + e.toString() + "][with response:");
                    LogUtils.e(TAG, json);
                    LogUtils.e(TAG, e.toString());
                    failBean.code = ApiError.getExceptionCode(e);
                    failBean.msg = "JSON解析异常";
                    failBean.url = url;
                } catch (IOException e) {
                    LogUtils.e(TAG, e.toString());
                    failBean.code = ApiError.getExceptionCode(e);
                    failBean.msg = "数据解析错误";
                    failBean.url = url;
                } catch (Exception e) {
                    e.printStackTrace();
                    failBean.code = ApiError.getExceptionCode(e);
                    failBean.msg = "数据异常";
                    failBean.url = url;
                }finally {
                    // The body is closed on every path once a response exists, including after a
                    // failed parse.
                    if (mResponse != null) {
                        mResponse.body().close();
                    }
                }
                return bean;
            }

            // Builds a side list of the playable items, leaving the original list unchanged. Each
            // wrapper keeps its item's position in the full list. For example, videoTypes [3, 0,
            // 5] give two wrappers, with index 0 and index 2.
            private void makeWrapperBean(SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean data) {
                List<SimpleVideoBean> list = data.getList();
                if (list == null) {
                    return;
                }

                int i, size;
                List<WrapperBean> mWrapperList = new ArrayList<WrapperBean>();
                WrapperBean wrapper;
                for (i = 0, size = list.size(); i < size; i++) {
                    // A videoType of 0 comes from hidden programs, or from a missing contentVt,
                    // which optInt reads as 0. Such items stay in the list but get no wrapper.
                    if (list.get(i).videoType != 0) {
                        wrapper = new WrapperBean();
                        wrapper.index = i;
                        wrapper.data = list.get(i);
                        mWrapperList.add(wrapper);
                    }
                }
                data.setWrapperList(mWrapperList);
            }
        }).start();
    }

    final SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean parseJson(JSONObject json) {
        LogUtils.d(TAG, "[SNCarsoulProgramListReader][parseJson]");
        // Returns null only for a null argument. Every other input yields a bean, possibly with
        // its list left null.
        if (json == null) {
            LogUtils.d(TAG, "[SNCarsoulProgramListReader][parseJson][with json null.]");
            return null;
        }

        SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean bean = new SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean();
        SimpleVideoBean<String> item;
        JSONObject obj = json.optJSONObject("responseData");
        if (obj != null) {
            JSONObject objCarousel = obj.optJSONObject("carousel");
            if (objCarousel == null) {
                // A bean returned here has no id, title or list set.
                return  bean;
            }
            bean.setId(objCarousel.optInt("id"));
            bean.setTitle(objCarousel.optString("title"));
            JSONObject objBackProgram = objCarousel.optJSONObject("backupProgram");
            if (objBackProgram != null) {
                item = new SimpleVideoBean<String>();
                // The backup program's numeric id is stored as a string in the url field. A
                // missing id becomes "0".
                item.url = String.valueOf(objBackProgram.optInt("id"));
                item.title = objBackProgram.optString("title");
                bean.setBackupProgram(item);
            }

            JSONArray ary = objCarousel.optJSONArray("programs");
            // Set even when programs is absent, so a present carousel always yields a non-null
            // list, possibly empty.
            List<SimpleVideoBean> list = new ArrayList<SimpleVideoBean>();
            if (ary != null) {
                JSONObject itemJson;
                int i, length;
                for (i = 0, length = ary.length(); i < length; i++) {
                    itemJson = ary.optJSONObject(i);
                    // Array entries that are not JSON objects are skipped, so list positions can
                    // differ from array positions.
                    if (itemJson != null) {
                        item = new SimpleVideoBean<String>();
                        // contentId is stored in url as text, and startTime and endTime are kept
                        // as epoch numbers in text form. Missing values become "0" through the opt
                        // defaults.
                        item.url = String.valueOf(itemJson.optInt("contentId"));
                        item.title = itemJson.optString("contentDisplayTitle");
                        item.beginTime = String.valueOf(itemJson.optLong("startTime"));
                        item.endTime = String.valueOf(itemJson.optLong("endTime"));
                        // Six slots are allocated but only slots 1 to 3 are filled, so slots 0, 4
                        // and 5 stay null. Slots 1 and 2 both hold duration.
                        item.extra = new String[6];
                        item.extra[1] = itemJson.optString("duration");
                        item.extra[2] = itemJson.optString("duration");
                        item.extra[3] = itemJson.optString("contentTitle");
                        // A hidden program is forced to videoType 0, whatever its contentVt, and
                        // is therefore left out by makeWrapperBean.
                        if (itemJson.optBoolean("hidden")) {
                            item.videoType = 0;
                        } else {
                            item.videoType = itemJson.optInt("contentVt");
                        }
                        list.add(item);
                    }
                }
            }
            bean.setList(list);
        }

        return bean;
    }
}
