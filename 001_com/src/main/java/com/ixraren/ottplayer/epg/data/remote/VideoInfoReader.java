/*
 * Fetches the detail record and video list for one vid over HTTP on a background thread, pages
 * through the list and reports either a ListVideoBean or a numeric error code to the inherited
 * listener. doRequest starts a thread that calls doGetData for page 1 with a page size of 800.
 * doGetData builds its URL through createUrl, which reads vid and app values from the inherited
 * mParams map and hands them, with defaults, to createEpgDetailUrl. When playlink2 comes back as
 * an array, its items gather in one list shared by all pages, and doGetData calls itself for the
 * next page. After the nested call returns, the calling level still goes on to build and report
 * its own result from that same list.
 */
package com.ixraren.ottplayer.epg.data.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.EpgVideoBean;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses client, listener and mParams from RemoteReader; the result type delivered through the
 * listener is ListVideoBean.
 */
public class VideoInfoReader extends RemoteReader<ListVideoBean> {
    private static final String TAG="VideoInfoReader";
    /**
     * One Gson instance parses each response and also turns the playlink2 value back into JSON for
     * a second, typed parse.
     */
    Gson gson = new Gson();
    /**
     * Sent as the page size and used as the divisor in the page arithmetic, so a total of 1700
     * items takes three requests.
     */
    private static final int pageCount = 800;
    /**
     * Null arguments for the query options are swapped for fixed defaults; pageSize, pageIndex,
     * vid, appid, appversionid and ppi are passed on exactly as received.
     */
    private String createEpgDetailUrl(String apiType,String pageSize,String pageIndex,String showType,String platform,String vid,String sortType,String order,String key,String format,String apppltf,String appid,String appversionid,String ppi){
        if(apiType == null){
            apiType = "3";
        }
        if(showType == null){
            showType = "0";
        }
        if(platform==null){
            platform="atv";
        }
        if(sortType == null){
            sortType = "1";
        }
        if(order == null){
            order = "0";
        }
        if(key == null){
            key = "sp423";
        }
        if(format == null){
            format="json";
        }
        if(apppltf==null){
            apppltf = "atv";
        }
        // The arguments follow this order, not the parameter order, so the placeholders in the
        // UrlConfig template must match it.
        String url = String.format(UrlConfig.getEpgDetailUrl(),apiType,showType,platform,apppltf,appid,ppi,appversionid,vid,sortType,order,key,format,pageSize,pageIndex);
        LogUtils.d(TAG, "[VideoInfoReader][to request detail with url:" + url + "]");
        return url;
    }

    @Override
    public void doRequest() {
        // doRequest returns at once; the request runs on a new thread, so listener callbacks
        // arrive on that thread, not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh list for each request, shared by every page fetched through the
                // recursion below.
                List<EpgVideoBean.VBean.VideoListBean.Playlink2Bean> ret = new ArrayList<EpgVideoBean.VBean.VideoListBean.Playlink2Bean> ();
                doGetData(new String[]{String.valueOf(pageCount), String.valueOf(1)},ret);
            }
        }).start();
    }

    /**
     * params[0] is the page size and params[1] the page index; both are read in the log line, so
     * the array needs at least two entries. ret collects items across pages.
     */
    public void doGetData(String[] params,List ret){
        Response mResponse = null;
        try {
            LogUtils.d(TAG, "[VideoInfoReader][doGetData][" + params[0] + "," + params[1]);
            String url = createUrl(params);
            // The request is tagged with this reader and asks the server not to keep the
            // connection open.
            Request requestJson = new Request.Builder().get().tag(this).addHeader("Connection", "close").url(url).build();
            mResponse = CloudyTraceUtil.getResponse(client, requestJson);
            // A null response is reported as code 111 and ends this call without reading anything
            // further.
            if(mResponse == null){
                if (null != listener){
                    LogUtils.e(TAG, "callback fail because exception:mResponse=null");
                    listener.queryFailed(111, "\u7f51\u7edc\u54cd\u5e94\u5f02\u5e38", null);
                }
                return;
            }
            LogUtils.d(TAG, "[VideoInfoReader][doGetData]issuccess:"+mResponse.isSuccessful());
            if (mResponse.isSuccessful()) {
                // The body can be read only once, so the same text is parsed twice: first as a
                // JSONObject to look for an error, then by Gson.
                String json = mResponse.body().string();
                LogUtils.d(TAG, "[VideoInfoReader][doGetData]response success:" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A top-level "err" key counts as a failure even if the rest of the body is
                    // valid; the message sent is the "_attributes" object as text when present,
                    // otherwise the "err" value.
                    if (jsonObject.has("err")) {
                        if(null != listener) {
                            if(jsonObject.has("err") && jsonObject.optJSONObject("_attributes") != null){
                                listener.queryFailed(135, jsonObject.optJSONObject("_attributes").toString(),url);
                            }else{
                                listener.queryFailed(135, jsonObject.optString("err"),url);
                            }
                        }
                        return;
                    }
                } catch (JSONException e){
                    listener.queryFailed(103,"\u6570\u636e\u89e3\u6790\u5f02\u5e38",url);
                    e.printStackTrace();
                    return;
                }
                // Text that is not a JSON object stops above with code 103, before it reaches
                // Gson.
                Type type = new TypeToken<EpgVideoBean>(){}.getType();
                EpgVideoBean data = gson.fromJson(json,type);
                LogUtils.d(TAG, "data resolve success:" + data);
                    // If any link in the chain v, video_list, playlink2 is missing, the code 135
                    // branch below is taken instead.
                    if (data != null && data.getV()!=null && data.getV().getVideo_list()!=null && data.getV().getVideo_list().getPlaylink2()!=null) {
                        // The value is checked for being an ArrayList; anything else is treated as
                        // one entry. Both kinds are serialised and parsed again into Playlink2Bean
                        // form.
                        Object obj = data.getV().getVideo_list().getPlaylink2();
                        //返回data为对象类型或者数组类型
                        if (obj instanceof ArrayList) {//为数组类型
                            data.getV().getVideo_list().setplaylink2islist(true);
                            String objjson = gson.toJson(obj);
                            Type listtype = new TypeToken<List<EpgVideoBean.VBean.VideoListBean.Playlink2Bean>>() {
                            }.getType();
                            List<EpgVideoBean.VBean.VideoListBean.Playlink2Bean> templist = gson.fromJson(objjson, listtype);
                            // Taken before adding, so the paging test can tell whether this page
                            // added any items.
                            int prevCount = ret.size();
                            // A page whose items are all already in ret, by Playlink2Bean
                            // equality, adds nothing; this keeps currentCount equal to prevCount,
                            // which ends the paging.
                            if(!ret.containsAll(templist))
                                ret.addAll(templist);
                            if (data != null) {
                                if (data!=null && data.getV()!=null && data.getV().getVideo_list().playlink2islist()) {
                                    // total_state is compared with the item count, so it is used
                                    // as a total number of items, not pages.
                                    int totalPage = data.getV().getTotal_state();
                                    int currentCount = ret.size();
                                    LogUtils.d(TAG, "[VideoInfoReader][doGetData],curr:" + currentCount );
                                    // Paging continues only after at least one full page has been
                                    // collected, items are still missing and this page added items.
                                    if (totalPage>currentCount && currentCount >= pageCount && currentCount > prevCount){
                                        // Example with 1700 items: after page 1, currentCount is
                                        // 800, index 1, aveMode 100, totalPageIndex 3, so page 2
                                        // is fetched; after it, 1600 gives index 2, so page 3
                                        // follows; then 1700 is no longer below the total and
                                        // paging stops.
                                        int currentPageIndex = currentCount / pageCount;
                                        int aveMode = totalPage % pageCount;
                                        int totalPageIndex = 0;
                                        if (aveMode == 0) {
                                            totalPageIndex = totalPage / pageCount;
                                        }else {
                                            totalPageIndex = totalPage / pageCount + 1;
                                        }
                                        LogUtils.d(TAG, "[VideoInfoReader][doGetData],currentPageIndex:" + currentPageIndex );
                                        if (currentPageIndex < totalPageIndex){
                                            currentPageIndex++;
                                            List<EpgVideoBean.VBean.VideoListBean.Playlink2Bean> listplaylink2 = ret;
                                            if(mResponse != null){
                                                // Closing the body before recursing keeps this
                                                // response from staying open during the nested
                                                // request; the finally block closes it again.
                                                mResponse.body().close();
                                            }
                                            LogUtils.d(TAG, "[VideoInfoReader][doGetData],total:" + totalPage + ",aveMode:" + aveMode + "currentPageIndex:" + currentPageIndex + ",totalPageIndex:" + totalPageIndex);
                                            // Runs on the same thread with the same list; the
                                            // nested call reports its own outcome to the listener
                                            // before this level continues.
                                            doGetData(new String[]{String.valueOf(pageCount),String.valueOf(currentPageIndex)},listplaylink2);
                                        }
                                    }
                                }
                                // Stores the merged list of all pages so the result built below
                                // covers every item collected.
                                data.getV().getVideo_list().setListPlaylink2(ret);
                            }
                        }else{//为对象类型
                            String objjson = gson.toJson(obj);
                            Type listtype = new TypeToken<EpgVideoBean.VBean.VideoListBean.Playlink2Bean >() {}.getType();
                            data.getV().getVideo_list().setplaylink2islist(false);
                            data.getV().getVideo_list().setSingleplaylink2(EpgVideoBean.VBean.VideoListBean.Playlink2Bean.class.cast(gson.fromJson(objjson, listtype)));
                        }
                        if (null != listener){
                            LogUtils.d(TAG, "callback success:" + data);
                            ListVideoBean listdata = new ListVideoBean();
                            // vid is turned into an integer only when non-empty; non-numeric text
                            // throws, and the general Exception handler reports it. An empty vid
                            // leaves id unset.
                            if(data.getV()!=null && !TextUtils.isEmpty(data.getV().getVid())){
                                listdata.id = Integer.valueOf(data.getV().getVid());
                            }
                            listdata.title = data.getV().getTitle();
                            listdata.vt=data.getV().getVt();
                            listdata.type = data.getV().getType();
                            listdata.typename = data.getV().getCatalog();
                            listdata.setctionid = data.getV().sectionId;
                            listdata.description = data.getV().getContent();
                            // Both counts come from the server fields, not from the size of the
                            // gathered list.
                            listdata.totalCount = data.getV().getTotal_state();
                            listdata.currentCount = data.getV().getVideo_list_count();
                            // Each entry's _attributes becomes a SimpleVideoBean, with the entry
                            // id placed in its url field.
                            if (data.getV().getVideo_list().playlink2islist()){
                                listdata.list = new ArrayList<SimpleVideoBean>();
                                SimpleVideoBean temp;
                                for (int i=0;i<data.getV().getVideo_list().getListPlaylink2().size();i++) {
                                    temp = new SimpleVideoBean();
                                    temp.url =  data.getV().getVideo_list().getListPlaylink2().get(i).get_attributes().getId();
                                    temp.title = data.getV().getVideo_list().getListPlaylink2().get(i).get_attributes().getTitle();
                                    temp.coverUrl=data.getV().getVideo_list().getListPlaylink2().get(i).get_attributes().getImgurl();
                                    temp.createTime = data.getV().getVideo_list().getListPlaylink2().get(i).get_attributes().getCreateTime();
                                    temp.date = data.getV().getVideo_list().getListPlaylink2().get(i).get_attributes().getDate();
                                    listdata.list.add(temp);
                                }
                            }else{
                                listdata.list = new ArrayList<SimpleVideoBean>();
                                SimpleVideoBean temp = new SimpleVideoBean();
                                temp.url =  data.getV().getVideo_list().getSingleplaylink2().get_attributes().getId();
                                temp.title = data.getV().getVideo_list().getSingleplaylink2().get_attributes().getTitle();
                                temp.coverUrl=data.getV().getVideo_list().getSingleplaylink2().get_attributes().getImgurl();
                                temp.createTime = data.getV().getVideo_list().getSingleplaylink2().get_attributes().getCreateTime();
                                temp.date = data.getV().getVideo_list().getSingleplaylink2().get_attributes().getDate();
                                listdata.list.add(temp);
                            }

                            // The raw JSON passed here is that of the page fetched by this call
                            // only.
                            listener.querySucceed(listdata,json);
                        }
                }else {
                    // Reached when the body parsed but lacked the playlink2 chain.
                    if (null != listener)
                        listener.queryFailed(135, "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u975e\u6cd5",url);
                }
            }else{
                // A non-success HTTP status is passed on as the error code itself.
                if (null != listener) {
                    LogUtils.d(TAG, "callback fail because server response fail");
                    listener.queryFailed(mResponse.code(), "\u670d\u52a1\u5668\u54cd\u5e94\u9519\u8bef\uff0c\u9519\u8bef\u7801\uff1a" + mResponse.code(),url);
                }
            }
        }catch (SocketException e) {
            if(null!=listener) {
                LogUtils.e(TAG, "callback fail because exception:"+e.toString());
                // Failure callbacks rebuild the URL from the same params, because the local url is
                // out of scope in these handlers.
                listener.queryFailed(111, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38", createUrl(params));
            }
        } catch (SocketTimeoutException e) {
            if(null!=listener) {
                LogUtils.e(TAG, "callback fail because exception:"+e.toString());
                listener.queryFailed(111, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38", createUrl(params));
            }
        }catch (UnknownHostException e){
            if(null!=listener) {
                LogUtils.e(TAG, "callback fail because exception:"+e.toString());
                listener.queryFailed(114, "\u7f51\u7edc\u73af\u5883\u5f02\u5e38", createUrl(params));
            }
        }
        catch (IOException e) {
            if(null!=listener){
                LogUtils.e(TAG,"[VideoInfoReader][doGetData][log>>Exception: "+e.toString()+"]");
                listener.queryFailed(125, "\u83b7\u53d6\u8be6\u60c5\u51fa\u9519\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", createUrl(params));
            }
        }catch (JsonSyntaxException e) {
            if(null!=listener){
                LogUtils.e(TAG,"[VideoInfoReader][doGetData][log>>Exception: "+e.toString()+"]");
                listener.queryFailed(137, "\u6570\u636e\u89e3\u6790\u5f02\u5e38", createUrl(params));
            }
        }catch (Exception e){
            if(null!=listener){
                LogUtils.e(TAG,"[VideoInfoReader][doGetData][log>>Exception: "+e.toString()+"]");
                listener.queryFailed(ApiError.getExceptionCode(e), "\u6570\u636e\u5f02\u5e38", createUrl(params));
            }
        }finally {
            // Runs on every path that obtained a response, including early returns and exceptions.
            if(mResponse != null)
                mResponse.body().close();
        }
    }

    @Override
    public String createUrl(String[] params){
        String vid = null;
        String apppltf = null;
        String appid = null;
        String appversion = null;
        String ppi = null;
        String pageSize = null;
        String pageIndex = null;
        if(mParams != null){
            if(mParams.containsKey("vid")){
                vid = mParams.get("vid");
            }
            if(mParams.containsKey("appplt")){
                apppltf = mParams.get("appplt");
            }
            if(mParams.containsKey("appId")){
                appid = mParams.get("appId");
            }
            if(mParams.containsKey("appver")){
                appversion = mParams.get("appver");
            }
            if(mParams.containsKey("ppi")){
                ppi = mParams.get("ppi");
            }
            if(params!=null && params.length>0){
                pageSize = params[0];
            }
            if(params!=null && params.length>1){
                pageIndex = params[1];
            }
        }
        // Every null here selects the default set in createEpgDetailUrl.
        return createEpgDetailUrl(null,pageSize,pageIndex,null,null,vid,null,null,null,null,apppltf,appid,appversion,ppi);
    }
}
