/*
 * Builds a signed play-service URL from the reader's parameters and fetches the episode list
 * synchronously, parsing the JSON into a ListVideoBean with Gson. createUrl asks PPStreamingSDK
 * for an anti-hotlinking signature for the "type" parameter and appends it to the query. doRequest
 * runs fetchList, which reports to the listener either the parsed bean with its raw JSON, or an
 * error code with a message and the URL. The mParams, client, listener and mResponse members come
 * from RemoteReader.
 */
package com.ixraren.ottplayer.oneplay;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.ixraren.ottplayer.epg.data.remote.RemoteReader;
import com.ixraren.ottplayer.utils.UriHelper;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 获取剧集列表
 */

public class OnePlayListReader extends RemoteReader<ListVideoBean> {
    private static final String TAG = "OnePlayJsonReader";
    private static String serviceUrl = "http://api.example/ups-service/play";
    @Override
    protected String createUrl(String[] params) {
        // The method returns null when mParams is null or when signing fails with a non-zero ret.
        String url = null;
        if(mParams != null) {
            PPStreamingSDK.AntiHotlinkingSignInfo antiHotlinkingSignInfo = new PPStreamingSDK.AntiHotlinkingSignInfo();
            int ret = PPStreamingSDK.AntiHotlinkingSign(mParams.get("type"),antiHotlinkingSignInfo);
            //ret = 0表示获取成功返回正确的sk字符串
            if(ret == 0) {
                url = UriHelper.createUri(serviceUrl,"",mParams);
                // The signature data is joined to the generated query as one more segment after
                // "&".
                url += "&"+antiHotlinkingSignInfo.data;
            }else {
                LogUtils.d(TAG,"[OnePlayJsonReader][createUrl][ret="+ret+"]");
            }
        }
        return url;
    }

    @Override
    protected void doRequest() {
        fetchList();
    }

    private void fetchList() {
        try {
            // The argument is ignored, because createUrl reads only mParams.
            final String url = createUrl(null);
            // A null URL makes the builder throw, and that exception ends up in the last catch
            // with code 128.
            Request request = new Request.Builder().get().tag(this).url(url).build();
            Response response = CloudyTraceUtil.getResponse(client,request);
            LogUtils.d(TAG,"[OnePlayJsonReader][doGetData]issuccess:" + response.isSuccessful() + ",url:" + url);
            // On success the body is logged and parsed into the list handed to the listener.
            if(response.isSuccessful()) {
                String json = response.body().string();
                LogUtils.d(TAG,"[OnePlayJsonReader][doGetData]response success:" + json);
                if(listener != null) {
                    // Gson throws JsonSyntaxException on malformed JSON, which the handler below
                    // maps to code 103.
                    listener.querySucceed(new Gson().fromJson(json, ListVideoBean.class), json);
                }
            } else {
                // When no listener is set, both success and failure are dropped silently.
                if(listener != null) {
                    LogUtils.e(TAG,"[OnePlayJsonReader][doGetData][log>>Exception: callback fail because response fail]");
                    // The HTTP status becomes the error code, so a 404 is reported as code 404
                    // with "404" in its message.
                    int code = response.code();
                    listener.queryFailed(code,"服务器响应错误，错误码：" + code,url);
                }
            }
        } catch (SocketException e) {
            if(listener != null) {
                LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                // Each failure path calls createUrl again, which requests a new signature, so the
                // URL reported can differ from the one that was requested.
                listener.queryFailed(111,"网络异常",createUrl(null));
            }
        } catch (SocketTimeoutException e) {
            if(listener != null) {
                LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                listener.queryFailed(111,"网络超时",createUrl(null));
            }
        } catch (UnknownHostException e) {
            if(listener != null) {
                LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                // An unresolvable host gets its own code, 114.
                listener.queryFailed(114,"网络环境异常",createUrl(null));
            }
        } catch (IOException e) {
            if(listener != null) {
                LogUtils.e(TAG, "[OnePlayJsonReader][doGetData][log>>Exception: " + e.toString() + "]");
                listener.queryFailed(125,"获取详情出错，请检查网络",createUrl(null));
            }
        } catch (JsonSyntaxException e) {
            if(listener != null) {
                LogUtils.e(TAG, "[OnePlayJsonReader][doGetData][log>>Exception: "
                        + e.toString() + "]");
                listener.queryFailed(103, "后台数据异常，解析出错",createUrl(null));
            }
        } catch (Exception e) {
            if(listener != null) {
                LogUtils.e(TAG, "[OnePlayJsonReader][doGetData][log>>Exception: "
                        + e.toString() + "]");
                // This catch takes anything not matched above, including runtime errors thrown
                // while building the request.
                listener.queryFailed(128, "数据异常",createUrl(null));
            }
        } finally {
            // This closes the response held in the inherited mResponse field, not the local
            // response obtained in the try block.
            if (mResponse != null){
                mResponse.body().close();
            }
        }
    }
}
