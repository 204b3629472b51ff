/*
 * Fetches the carousel channel list on a background thread, restores the remembered category and
 * channel, and loads a program schedule for one channel before reporting the result. doRequest
 * builds the list request and parses it with Gson in run. It then picks positions from the request
 * parameters or from saved preferences and calls getInitProgramList, which fetches that channel's
 * schedule and attaches it to the bean. If that schedule is empty, every channel is tried in order
 * until one has programs. parseJson turns the schedule JSON into SimpleVideoBean entries, and
 * every outcome reaches the listener as querySucceed or queryFailed.
 */
package com.ixraren.ottplayer.epg.data.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselChannelListBean;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.OTTWrapperBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SettingPreferenceUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OTTCarouselChannelListReader extends RemoteReader<OTTCarouselChannelListBean> {

    static final String TAG = OTTCarouselChannelListReader.class.getSimpleName();

    /**
     * One Gson instance, used only to parse the channel list response; the schedule responses go
     * through parseJson instead.
     */
    Gson gson = new Gson();

    /**
     * Builds the schedule URL for one channel by putting channelId into the format template from
     * UrlConfig.
     */
    private String createUrl(int channelId) {
        String url = String.format(UrlConfig.getOTTCarsouleProgramList(), channelId);
        LogUtils.d(TAG, "ott carouse url=" + url);
        return url;
    }


    /**
     * 轮播频道列表数据获取url
     */
    private String createUrl(String ouput,String version, String entry, String lastVer) {
        // The template receives version first, then output, then entry, which is not the order of
        // this method's parameters; with all defaults the values are "1.1",
        // "db.channel.ouput.ppos", "0".
        String url = String.format(UrlConfig.getOTTCarouselChannelList(),version,ouput,entry);
        LogUtils.d(TAG, "ott carouse url=" + url);
        return url;
    }

    @Override
    protected String createUrl(String[] obj) {

        String ouput = null;
        String version = null;
        String entry = null;
        // mParams may be null, and any missing or empty value falls back to the defaults in the
        // call below.
        if(mParams != null) {
            ouput = mParams.get("ottepg_output");
            version = mParams.get("ottepg_version");
            entry = mParams.get("ottepg_category_entry");
        }

        return createUrl(
                TextUtils.isEmpty(ouput) ? "db.channel.ouput.ppos":ouput,
                TextUtils.isEmpty(version) ? "1.1":version,
                        TextUtils.isEmpty(entry)? "0":entry
               , null );
    }

    @Override
    protected void doRequest() {

        // The request is built on the caller's thread; only the network calls and parsing run on
        // the new thread.
        final Request request = new Request.Builder().get().tag(this).url(createUrl(null)).build();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null response is reported with the same failure code and message as the
                    // socket exceptions below.
                    mResponse = CloudyTraceUtil.getResponse(client,request);
                    if (mResponse == null) {
                        if (listener != null) {
                            LogUtils.e(TAG, "callback fail because exception:mResponse=null");
                            listener.queryFailed(111, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38", null);
                        }
                        return;
                    }

                    if (!mResponse.isSuccessful()) {
                        if (listener != null) {
                            listener.queryFailed(mResponse.code(), "\u670d\u52a1\u5668\u54cd\u5e94\u5f02\u5e38", null);
                        }
                        return;
                    }

                    Type type = new  TypeToken<OTTCarouselChannelListBean>() {}.getType();

                    // An OkHttp body can be read only once, so the raw text is kept here and later
                    // handed unchanged to querySucceed.
                    String resString = mResponse.body().string();
                    OTTCarouselChannelListBean bean = gson.fromJson(
                            resString,
                            type
                    );

                    // A bean or data that is null fails with code 126; a data object with an empty
                    // list passes this check and is rejected further down.
                    if (bean == null || bean.getData() == null) {
                        if (listener != null) {
                            listener.queryFailed(126, "\u63a5\u53e3\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a\u6216\u8005\u5f02\u5e38", null);
                        }
                        return;
                    }



                    if (listener != null) {

                        // An empty category list skips both restore steps and all schedule
                        // loading, and is reported as failure 136.
                        if(bean.getData().getList().size() > 0){

                            String categoryid ;
                            // Boolean.valueOf returns false for a null or non-"true" value, so a
                            // missing flag means the saved preferences are used.
                            boolean isFirstPlay = Boolean.valueOf(mParams.get("isFistPlay"));

                            if (isFirstPlay) {
                                categoryid = mParams.get("ottepg_category_id");
                            }else {
                                categoryid = SettingPreferenceUtils.getOttepgCategoryReference();
                            }

                            // When the first-play parameter is empty, the saved category
                            // preference is used as a fallback.
                            if (TextUtils.isEmpty(categoryid)) categoryid = SettingPreferenceUtils.getOttepgCategoryReference();

                            // A value that is not an integer throws NumberFormatException here,
                            // which the generic Exception catch reports as a failure.
                            int originCategoryId = !TextUtils.isEmpty(categoryid) ? Integer.parseInt(categoryid) : -1;
                            //根据上次记忆信息生成分类列表中的当前分类下标
                            if(originCategoryId != -1){
                                // Only the first category whose id matches is selected; with no
                                // match the bean keeps whatever current position it already
                                // reports.
                                for(int i = 0; i < bean.getData().getList().size(); i++){
                                    if(bean.getData().getList().get(i).getCategory_id() == originCategoryId){
                                        bean.getData().setCurrentCategoryPosition(i);
                                        break;
                                    }
                                }
                            }

                            String channelid ;
                            if (isFirstPlay) {
                                channelid = mParams.get("ottepg_channel_id");
                            }else {
                                channelid = SettingPreferenceUtils.getOttepgChannelReference();
                            }

                            // Same fallback as for the category: an empty channel id from the
                            // parameters is replaced by the saved preference.
                            if (TextUtils.isEmpty(channelid)) channelid = SettingPreferenceUtils.getOttepgChannelReference();

                            if (!TextUtils.isEmpty(channelid)) {
                                //根据上次记忆信息生成频道列表中的当前频道下标
                                int originChannelId = Integer.parseInt(channelid);
                                // The channel is searched only inside the category chosen above,
                                // so a channel id from another category leaves the channel
                                // position unchanged.
                                List<OTTCarouselChannelListBean.DataBean.CategoryBean.ListBean> tempList = bean.getData().getCurrentCategory().getList_channel();
                                for(int j = 0 ; j < tempList.size(); j++){
                                    if(tempList.get(j).getChannel_id() == originChannelId){
                                        bean.getData().getCurrentCategory().setCurrentChannelPos(j);
                                        break;
                                    }
                                }
                            }

                            // Loads the schedule of whichever channel the bean now reports as
                            // current, after the restore steps.
                            int initResult = getInitProgramList(bean,bean.getData().getCurrentCategory().getCurrentChannel().getChannel_id());
                            // A return of -1 has already been reported as a failure.
                            if (initResult == -1) {
                                return;
                            }
                            // A result of 0 means the chosen channel has an empty schedule.
                            // Categories and channels are then scanned in list order until one
                            // returns 1. For example, if category 0 holds channels A (empty) and B
                            // (with programs), the scan stops at position (0, 1).
                            if(initResult == 0){

                                // 按照频道之个获取不为空的，防止节目单接口没有数据
                                for(int i = 0 ; i < bean.getData().getList().size(); i++){
                                    int j = 0;
                                    for(; j < bean.getData().getList().get(i).getList_channel().size(); j++){
                                        // The positions must be set before each call, because
                                        // getInitProgramList stores the schedule on the bean's
                                        // current channel, not on the channel whose id it was
                                        // given.
                                        bean.getData().setCurrentCategoryPosition(i);
                                        bean.getData().getCurrentCategory().setCurrentChannelPos(j);
                                        int programResult = getInitProgramList(bean,bean.getData().getList().get(i).getList_channel().get(j).getChannel_id());
                                        if (programResult == -1) {
                                            return;
                                        }
                                        if(programResult == 0){
                                            continue;
                                        }
                                        break;
                                    }
                                    // The inner loop ends early only when a channel returned 1, so
                                    // j below the size means a channel was found and the outer
                                    // loop stops. If none is found, the last channel tried stays
                                    // current.
                                    if(j < bean.getData().getList().get(i).getList_channel().size()){
                                        break;
                                    }
                                }
                            }

                            // Success is reported even when the fallback scan found no channel
                            // with programs.
                            listener.querySucceed(bean, resString);
                        }else{
                            listener.queryFailed(136, "\u8f6e\u64ad\u8282\u76ee\u5355\u6570\u636e\u975e\u6cd5\uff0c\u6216\u8005\u5df2\u7ecf\u4e0b\u7ebf", null);
                        }
                    }
                } catch (SocketException e) {
                    // 没有网络
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(111, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38", null);
                    }
                } catch (SocketTimeoutException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(111, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38", null);
                    }
                } catch (UnknownHostException e) {
                    // 网络环境异常
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(114, "\u7f51\u7edc\u73af\u5883\u5f02\u5e38", null);
                    }
                } catch (IOException e) {
                    // 数据解析错误
                    LogUtils.e(TAG, e.toString());
                    // UnknownHostException and the socket exceptions are IOException subclasses,
                    // so their more specific catches must come before this one to get their own
                    // codes.
                    if (listener != null) {
                        listener.queryFailed(ApiError.getExceptionCode(e), "\u6570\u636e\u89e3\u6790\u9519\u8bef", null);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                    if (listener != null) {
                        listener.queryFailed(ApiError.getExceptionCode(e), "\u6570\u636e\u5f02\u5e38", null);
                    }
                }finally {
                    // mResponse is the shared field, so this closes the body of the last response
                    // it holds, which may come from a schedule request.
                    if (mResponse != null)
                        mResponse.body().close();
                }
            }

            // Returns -1 when the schedule data is missing and failure 126 has already been sent,
            // 0 when the program list is empty, and 1 otherwise. An unsuccessful HTTP status also
            // returns 1, with nothing attached to the bean.
            public  int getInitProgramList(OTTCarouselChannelListBean bean, int channelId) throws JSONException, IOException {

                // Inside the Runnable, this refers to the anonymous Runnable, so schedule requests
                // carry a different tag than the list request.
                final Request request = new Request.Builder().get().tag(this).url(createUrl(channelId)).build();

                // This overwrites the shared mResponse field that run also uses.
                mResponse = CloudyTraceUtil.getResponse(client,request);
                if (mResponse.isSuccessful()) {
                    OTTCarouselProgramListBean cprogramListBean = parseJson(new JSONObject(mResponse.body().string()));
                    if((cprogramListBean == null || cprogramListBean.getData() == null) && listener != null) {
                        listener.queryFailed(126, "\u63a5\u53e3\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a\u6216\u8005\u5f02\u5e38", null);
                        return -1;
                    }
                    List<SimpleVideoBean> list = cprogramListBean.getData().getList();

                    // A null list falls through both checks, so the schedule bean is still
                    // attached without wrapper data.
                    if (list != null && list.size() == 0) {
                        return 0;
                    }
                    if (list != null && list.size() > 0) {
                        List<OTTWrapperBean> listWrapper = new ArrayList<OTTWrapperBean>();
                        int length = list.size();
                        for (int i = 0; i < length; i++) {
                            // 插播信息过滤
                            SimpleVideoBean videoBean = list.get(i);
                            // Entries with videoType 1 get no wrapper of their own; their ad
                            // duration is merged into the preceding regular entry instead.
                            if (videoBean.videoType == 1)
                                continue;
                            // 广告包装类创建
                            OTTWrapperBean wrapperBean = new OTTWrapperBean();
                            // index keeps the entry's position in the unfiltered list. For types
                            // [0, 1, 1, 0], wrappers are made for indexes 0 and 3.
                            wrapperBean.index = i;
                            wrapperBean.data = list.get(i);
                            // 插播广告
                            // 组合数据
                            for (int j = i + 1; j < length; j++) {
                                // Each later type-1 entry overwrites extra[1], so the last
                                // consecutive one wins. For [0, 1, 1, 0], entry 0 ends up with
                                // entry 2's ad duration.
                                if (list.get(j).videoType == 1) {
                                    wrapperBean.data.extra[1] = list.get(j).extra[1];
                                } else {
                                    break;
                                }
                            }
                            listWrapper.add(wrapperBean);
                        }
                        cprogramListBean.getData().setWrapperData(listWrapper);
                    }

                    // The schedule is stored on the current channel and also added to a map keyed
                    // by that channel's id as a string.
                    bean.getData().getCurrentCategory().getCurrentChannel().setCarsoulProgramListBean(cprogramListBean);
                    bean.getData().addOTTProgramListBean(bean.getData().getCurrentCategory().getCurrentChannel().getChannel_id() + "",
                            cprogramListBean);

                }

                return 1;
            }
        });

        thread.start();

    }

    /**
     * Builds the schedule bean by hand with optString and optInt, so missing fields become
     * defaults instead of throwing; a null JSON object returns null.
     */
    final OTTCarouselProgramListBean parseJson(JSONObject json) {
        if (json != null) {
            OTTCarouselProgramListBean bean = new OTTCarouselProgramListBean();
            bean.setSuccess(json.optString("success"));
            bean.setCode(json.optInt("code"));
            bean.setMsg(json.optString("msg"));

            JSONObject d = json.optJSONObject("data");
            if (d != null) {
                OTTCarouselProgramListBean.DataBean dataBean = new OTTCarouselProgramListBean.DataBean();
                // Holds at most three day arrays. Missing or empty arrays are skipped, so later
                // days move up, and their size slot stays 0.
                ArrayList<JSONArray> threedayArray = new ArrayList<JSONArray>(3);
                JSONArray jArray;
                int[] size = new int[3];
                for (int i = 0; i < 3; i++) {
                    jArray = d.optJSONArray(OTTCarouselProgramListReader.THREEDAY[i]);
                    if (jArray != null && jArray.length() > 0) {
                        threedayArray.add(d.optJSONArray(OTTCarouselProgramListReader.THREEDAY[i]));
                        size[i] = jArray.length();
                    }
                }
                // The total entry count sizes the result list. For day arrays of 4, 0 and 5
                // entries, two arrays are kept and _size is 9.
                int _size = 0;
                for (int i = 0; i < size.length; i++) {
                    _size += size[i];
                }
                JSONObject _jObject;
                List<SimpleVideoBean> videoBeans = new ArrayList<SimpleVideoBean>(_size);
                SimpleVideoBean videoBean;
                // Entries are appended day by day in THREEDAY order, and any element that is not a
                // JSON object is skipped.
                for (JSONArray jsonArray : threedayArray) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        _jObject = jsonArray.optJSONObject(i);
                        if (_jObject != null) {
                            videoBean = new SimpleVideoBean();
                            videoBean.url = _jObject.optString("third_id");
                            videoBean.title = _jObject.optString("title");
                            videoBean.videoType = _jObject.optInt("schdule_class");
                            videoBean.vt = _jObject.optInt("vt");
                            videoBean.coverUrl = _jObject.optString("hthumb");
                            videoBean.beginTime = _jObject.optString("begin_time");
                            videoBean.endTime = _jObject.optString("end_time");

                            // The extra layout is fixed by index. Index 1 holds the ad duration
                            // that getInitProgramList merges from interstitial entries into the
                            // regular entry before them.
                            videoBean.extra = new String[6];
                            videoBean.extra[0] = _jObject.optString("id");
                            videoBean.extra[1] = _jObject.optString("ad_duration");
                            videoBean.extra[2] = _jObject.optString("duration_second");
                            videoBean.extra[3] = _jObject.optString("station_id");
                            videoBean.extra[4] = _jObject.optString("program_id");
                            videoBean.extra[5] = _jObject.optString("play_day");
                            videoBeans.add(videoBean);
                        }
                    }
                }
                dataBean.setList(videoBeans);
                bean.setData(dataBean);
            }
            return bean;
        }  else {
            return null;
        }
    }
}
