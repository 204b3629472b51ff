/*
 * Fetches the carousel loop data over HTTP on a background thread and reports the outcome to the
 * inherited listener. createUrl fills the UrlConfig host template with the
 * carousel_current_version parameter, and doRequest simply starts doGetData. The worker thread
 * builds a GET request and runs it through CloudyTraceUtil.getResponse with the inherited client.
 * A successful body is parsed with Gson into CarouselLoopRequestData and passed to querySucceed
 * together with the raw JSON. Failures go to queryFailed with a numeric code, a message and the
 * URL, and the response body is closed in finally.
 */
package com.ixraren.ottplayer.epg.data.remote;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.CarouselLoopRequestData;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 轮播台请求et接口
 */

public class CarouselLoopRequestReader extends RemoteReader<CarouselLoopRequestData> {
    private static final String TAG = "CarouselLoopRequestReader--";
    @Override
    protected String createUrl(String[] Ids) {
        // The version defaults to "0" when the caller set no carousel_current_version parameter,
        // so the template is still formatted with a value.
        String version = "0";
        if(mParams.containsKey("carousel_current_version")){
            version = mParams.get("carousel_current_version");
        }
        // The version is the only argument passed to the template, and the Ids argument is
        // ignored.
        return String.format(UrlConfig.getCarouselLoopRequestHost(),
                version);
    }

    @Override
    protected void doRequest() {
        // The request runs asynchronously, so doRequest returns before any listener callback
        // fires.
        doGetData();
    }

    /**
     * 通过OkHttp请求网络，获取数据
     */
    private void doGetData() {
        // A new plain thread is started on each call, so the listener callbacks run on this worker
        // thread and not on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The URL is rebuilt here with null ids because createUrl reads only mParams.
                final String url = createUrl(null);
                Response mResponse = null;
                try {
                    Request request = new Request.Builder()
                            .get()
                            .tag(this)
                            .url(url)
                            .build();
                    // The response comes through CloudyTraceUtil using the client shared from
                    // RemoteReader.
                    mResponse = CloudyTraceUtil.getResponse(client,request);
                    LogUtils.d(TAG, "[CarouselLoopRequestReader][doGetData]issuccess:" + mResponse.isSuccessful()+",url:"+url);
                    if (mResponse.isSuccessful()) {
                        // body().string() reads the whole payload once, and the raw text is kept
                        // so it can be handed to the listener alongside the parsed bean.
                        String result = mResponse.body().string();
                        // The TypeToken supplies the target type for Gson. Malformed JSON raises
                        // JsonSyntaxException, which is caught below and reported as code 103.
                        Type type = new TypeToken<CarouselLoopRequestData>() {
                        }.getType();
                        CarouselLoopRequestData resultBean = new Gson().fromJson(result, type);
                        listener.querySucceed(resultBean, result);
                    } else {
                        if (listener != null) {
                            LogUtils.e(TAG, "[CarouselLoopRequestReader][doGetData]" + "[log>>Exception: callback fail because response fail]");
                            // The HTTP status itself becomes the failure code and is also put into
                            // the message; for example, a 404 response reports 404.
                            int code = mResponse.code();
                            listener.queryFailed(code, "服务器响应错误，错误码：" + code, url);
                        }
                    }
                } catch (SocketException e){
                    if (listener != null) {
                        LogUtils.e(TAG, "[CarouselLoopRequestReader][doGetData]" + "[callback fail because exception:" + e.toString() +"]");
                        listener.queryFailed(111, "网络异常", createUrl(null));
                    }
                    e.printStackTrace();
                }catch (SocketTimeoutException e){
                    if (listener != null) {
                        LogUtils.e(TAG, "[CarouselLoopRequestReader][doGetData]" + "[callback fail because exception:" + e.toString() +"]");
                        listener.queryFailed(111, "网络超时", createUrl(null));
                    }
                    e.printStackTrace();
                }catch (UnknownHostException e){
                    if (listener != null) {
                        LogUtils.e(TAG, "[CarouselLoopRequestReader][doGetData]" + "[callback fail because exception:" + e.toString() +"]");
                        listener.queryFailed(114, "网络环境异常", createUrl(null));
                    }
                    e.printStackTrace();
                }
                catch (IOException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "[CarouselLoopRequestReader][doGetData]" + "[log>>Exception: " + e.toString()+"]");
                        listener.queryFailed(125, "获取详情出错，请检查网络", createUrl(null));
                    }
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "[CarouselLoopRequestReader][doGetData]" + "[log>>Exception: " + e.toString()+"]");
                        listener.queryFailed(103, "后台数据异常，解析出错", createUrl(null));
                    }
                    e.printStackTrace();
                } catch (Exception e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "[CarouselLoopRequestReader][doGetData]" + "[log>>Exception: " + e.toString()+"]");
                        listener.queryFailed(128, "数据异常", createUrl(null));
                    }
                    e.printStackTrace();
                } finally {
                    // The body is closed in finally so the connection is released whichever branch
                    // ran. mResponse stays null when getResponse threw, and then nothing is
                    // closed.
                    if (mResponse != null)
                        mResponse.body().close();
                }
            }
        }).start();
    }
}
