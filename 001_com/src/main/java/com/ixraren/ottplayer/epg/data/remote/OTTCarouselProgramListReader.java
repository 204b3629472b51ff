/*
 * Fetches one channel's carousel program schedule over HTTP and turns it into an
 * OTTCarouselProgramListBean for the listener inherited from RemoteReader. doRequest builds a GET
 * request from createUrl and runs it on a new background thread. It hands the response text to
 * parseJson, which flattens the yesterday, today and tomorrow arrays into one list of
 * SimpleVideoBean. Entries whose videoType is not 1 are then wrapped with their list index, while
 * runs of type-1 entries only pass their ad duration to the entry before them. Results reach
 * querySucceed or queryFailed on that worker thread, not the caller's.
 */
package com.ixraren.ottplayer.epg.data.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.OTTWrapperBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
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
 * 
 * Carousel program list http request
 * 
 *
 */
public class OTTCarouselProgramListReader extends RemoteReader<OTTCarouselProgramListBean> {

	static final String TAG = OTTCarouselProgramListReader.class.getSimpleName();
	Gson gson = new Gson();
    /**
     * Keys of the day arrays read from the data object; parseJson walks them in this order, so
     * yesterday's entries come first in the flattened list.
     */
    public static final String [] THREEDAY = {"yesterday","today","tomorrow"};
    @Override
	protected String createUrl(String[] params) {
		String id = null;
		if (mParams != null) {
			if (mParams.containsKey("channel_id")) id = mParams.get("channel_id");
		}
		String carouseUrl = String.format(UrlConfig.getOTTCarsouleProgramList(),id);
		LogUtils.d(TAG, "ott carouse url=" + carouseUrl);
		return carouseUrl;
	}

	@Override
	protected void doRequest() {
		// createUrl runs here on the calling thread, before the worker starts; tagging the request
		// with this reader lets it be found through OkHttp's request tag.
		final Request request = new Request.Builder().get().tag(OTTCarouselProgramListReader.this).url(createUrl(null)).build();
	        new Thread(new Runnable() {

	            @Override
	            public void run() {
	                try {

	                	// A null response from the trace helper is reported like a lost
	                	// connection, with the same code and message as the socket exceptions
	                	// below.
	                	mResponse = CloudyTraceUtil.getResponse(client, request);
	                	if(mResponse == null){
	                        if(listener != null ){
	                        	LogUtils.e(TAG, "callback fail because exception:mResponse=null");
	        		            listener.queryFailed(111, "网络连接异常", null);
	                        }
	                        return;
	                    }

	                	// For a non-2xx status the HTTP code itself becomes the failure code; the
	                	// finally block still closes the body.
	                	if (!mResponse.isSuccessful()) {
	                        if(listener != null) {
	                            listener.queryFailed(mResponse.code(), "服务器响应异常", null);
	                        }
	                        return;
	    		        }

	                    new TypeToken<OTTCarouselProgramListBean>() {
	                    }.getType();
                        // string() consumes the body, so it is read once and the same text is both
                        // parsed and passed to querySucceed. Text that is not valid JSON makes the
                        // JSONObject constructor throw, which lands in the general Exception
                        // branch.
                        String resString = mResponse.body().string();
                        JSONObject jsonObject = new JSONObject(resString);
                        OTTCarouselProgramListBean bean = parseJson(jsonObject);
	                	// getData() is null only when the response has no data object, and that
	                	// case reports code 126.
	                	if(bean != null && bean.getData() != null ){
                            List<SimpleVideoBean> originList = bean.getData().getList();
                            List<OTTWrapperBean> wrapperDataList = null;
                            if(originList != null && originList.size() > 0){
                                wrapperDataList = new ArrayList<OTTWrapperBean>();
                                int size = originList.size();
                                for(int i=0;i<size;i++){
                                    // Example: videoTypes [0, 1, 1, 0] give wrappers for index 0
                                    // and index 3. Entry 0's extra[1] is written by entry 1 and
                                    // then by entry 2, so the last type-1 entry in the run wins.
                                    // Because wd.data is the list element itself, the change also
                                    // shows through getList(). Type-1 entries never get a wrapper
                                    // of their own.
                                    if(originList.get(i).videoType != 1){
                                        OTTWrapperBean wd = new OTTWrapperBean();
                                        wd.index = i;
                                        wd.data = originList.get(i);
                                        // following entries of type 1 pass their ad duration on to this entry
                                        for(int w=i+1;w<size;w++){
                                            if(originList.get(w).videoType == 1){
                                                wd.data.extra[1] = originList.get(w).extra[1];
                                            }else{
                                                break;
                                            }
                                        }
                                        wrapperDataList.add(wd);
                                    }
                                }
                                // Set only for a non-empty list; if every entry is type 1 this is
                                // an empty wrapper list.
                                bean.getData().setWrapperData(wrapperDataList);
                            }
	                		if(listener != null)
                            {
	                		    // parseJson always sets a list when data exists, so size() is safe
	                		    // here; a data object with no non-empty day arrays ends as failure
	                		    // 136.
	                		    if ((bean.getData().getList().size() >0)) {
                                    listener.querySucceed(bean, resString);
                                }
                                else {
	                		        if(listener != null){
                                        listener.queryFailed(136,"轮播节目单数据非法，或者已经下线", null);
                                    }
                                    return;
                                }
                            }


	                	} else {
	            		   if(listener != null){
	                            listener.queryFailed(126,"接口返回数据为空或者异常", null);
	            		   }
	            		   return;
	            	   }

	                } catch (SocketException e) {
	                    if(listener != null){
	    		            LogUtils.e(TAG, "callback fail because exception:"+e.toString());
	    		            listener.queryFailed(111, "网络连接异常", null);
	    		        }
	                } catch (SocketTimeoutException e) {
	                	if(listener != null){
	    		            LogUtils.e(TAG, "callback fail because exception:"+e.toString());
	    		            listener.queryFailed(111, "网络连接异常", null);
	    		        }
	                } catch (UnknownHostException e) {
	                    if(listener != null){
	    		            LogUtils.e(TAG, "callback fail because exception:"+e.toString());
	    		            listener.queryFailed(114, "网络环境异常", null);
	    		        }
	                } catch (IOException e) {
	                	// Other I/O errors, including a failure while reading the body, get their
	                	// code from ApiError based on the exception.
	                	LogUtils.e(TAG, e.toString());
	                    if(listener != null){
	                        listener.queryFailed(ApiError.getExceptionCode(e), "数据解析错误", null);
	                    }
	                } catch (Exception e) {
	                    // Catches everything else, such as JSON parsing failures, and reports code
	                    // 126.
	                    e.printStackTrace();
	                    if(listener != null){
	                        listener.queryFailed(126,"接口返回数据为空或者异常", null);
	                    }
	                } finally {
	                    // mResponse is set inside try, so this closes the body on every path that
	                    // got a response, including the early returns.
	                    if (mResponse != null) {
	                        mResponse.body().close();
	                    }
	                }

	            }
	        }).start();
	}
    /**
     * 解析数据
     *
     * @param jsonData
     * @return 节目单数据，jsonData 为 null 时返回 null
     */
    final OTTCarouselProgramListBean parseJson(JSONObject jsonData) {

        if (null == jsonData) {
            return null;
        }
        OTTCarouselProgramListBean bean = new OTTCarouselProgramListBean();
        // The opt getters return defaults, an empty string or 0, for missing keys instead of
        // throwing, so a sparse response still yields a bean.
        bean.setSuccess(jsonData.optString("success"));
        bean.setCode(jsonData.optInt("code"));
        bean.setMsg(jsonData.optString("msg"));
        JSONObject dataObject = jsonData.optJSONObject("data");
        if(dataObject != null){
            OTTCarouselProgramListBean.DataBean dataBean = new OTTCarouselProgramListBean.DataBean();
            // Only day arrays that exist and are non-empty are kept, and lengths stays 0 for the
            // rest. So sum is the exact capacity: arrays of 5, 0 and 3 entries give 8.
            ArrayList<JSONArray> jsonArrays = new ArrayList<>(3);
            int[] lengths = new int[3];
            for(int i = 0; i<3;i++){
                JSONArray seq_value = dataObject.optJSONArray(THREEDAY[i]);
                if((seq_value != null)&&(seq_value.length() > 0)){
                    jsonArrays.add(dataObject.optJSONArray(THREEDAY[i]));
                    lengths[i] =  seq_value.length();
                }
            }
            int sum = 0;
            for(int i =0;i<3;i++){
                sum += lengths[i];
            }
            List<SimpleVideoBean> tempList = new ArrayList<>(sum);
            for (JSONArray array : jsonArrays){
                for(int j = 0;j<array.length();j++){
                    JSONObject item = array.optJSONObject(j);
                    // Array elements that are not objects are skipped, so the list can be shorter
                    // than sum.
                    if (null != item) {
                        SimpleVideoBean simpleVideoBean = new SimpleVideoBean();
                        simpleVideoBean.url = item.optString("third_id");
                        simpleVideoBean.title = item.optString("title");
                        simpleVideoBean.videoType = item.optInt("schdule_class");
                        simpleVideoBean.vt = item.optInt("vt");
                        simpleVideoBean.coverUrl = item.optString("hthumb");
                        simpleVideoBean.beginTime = item.optString("begin_time");
                        simpleVideoBean.endTime = item.optString("end_time");
                        // Slots by position: 0 id, 1 ad_duration, 2 duration_second, 3 station_id,
                        // 4 program_id, 5 play_day; doRequest overwrites slot 1 when merging
                        // type-1 entries.
                        simpleVideoBean.extra = new String[6];
                        simpleVideoBean.extra[0] = item.optString("id");
                        simpleVideoBean.extra[1] = item.optString("ad_duration");
                        simpleVideoBean.extra[2] = item.optString("duration_second");
                        simpleVideoBean.extra[3] = item.optString("station_id");
                        simpleVideoBean.extra[4] = item.optString("program_id");
                        simpleVideoBean.extra[5] = item.optString("play_day");
                        tempList.add(simpleVideoBean);
                    }
                }

            }
            // The list may be empty when no day array had entries, which doRequest turns into
            // failure 136.
            dataBean.setList(tempList);
            bean.setData(dataBean);
        }
        return bean;
    }
}
