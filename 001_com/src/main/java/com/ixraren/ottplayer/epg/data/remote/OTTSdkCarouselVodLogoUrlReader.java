/*
 * Fetches a carousel VOD logo URL over HTTP on a background thread and reports either the parsed
 * bean or a failure code to the inherited listener. doRequest builds a GET request from createUrl,
 * which also prepares the channel header as a side effect. It then runs the call through
 * CloudyTraceUtil on a new thread. The body is parsed with Gson, and only a bean with a non-empty
 * data.url counts as success. The inherited mResponse field is written from that worker thread and
 * its body is closed in the finally block.
 */
package com.ixraren.ottplayer.epg.data.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.OTTSdkCarouselVodLogoUrlBean;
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

public class OTTSdkCarouselVodLogoUrlReader extends RemoteReader<OTTSdkCarouselVodLogoUrlBean> {

    static final String TAG = "OTTSdkCarouselVodLogoUrlReader";
    Gson gson = new Gson();
    /**
     * Filled by setHeaders during createUrl and null until then, in which case getHeaders
     * substitutes an empty header set.
     */
    private Headers headers;

    @Override
    protected String createUrl(String[] ids) {
        // The ids argument is ignored; when mParams is null the image code is null, which
        // String.format renders as the text null.
        String ottSdkImageCode = mParams != null ? mParams.get("ott_sdk_image_code") : null;
        String url = String.format(UrlConfig.getOTTSdkCarouseVodLogoUrl(), ottSdkImageCode);
        LogUtils.d(TAG, "ott carouse url=" + url);
        // Side effect that doRequest relies on: headers must be built before getHeaders is read.
        setHeaders();
        return url;
    }

    private void setHeaders() {
        Headers.Builder builder = new Headers.Builder();
        builder.add("ssgw-channel", "ott.live");
        headers = builder.build();
    }

    private Headers getHeaders() {
        if (headers == null) {
            return new Headers.Builder().build();
        }
        return headers;
    }

    @Override
    protected void doRequest() {
        // Arguments are evaluated left to right, so createUrl, and with it setHeaders, runs before
        // getHeaders; reordering these builder calls would send the empty fallback headers.
        final Request request = new Request.Builder().get().tag(this).url(createUrl(null)).headers(getHeaders()).build();
        LogUtils.d(TAG, "mRequest headers is " + request.headers().toString());
        new Thread(new Runnable() {
            public void run() {
                try {
                    // A null result is handled just below as a connection failure with code 111.
                    mResponse = CloudyTraceUtil.getResponse(client, request);

                    if (mResponse == null) {
                        if (listener != null) {
                            LogUtils.e(TAG, "callback fail because exception:mResponse=null");
                            listener.queryFailed(111, "网络连接异常", null);
                        }
                        return;
                    }

                    // The body is read before the status check so error bodies are logged too; the
                    // read can throw IOException, caught below.
                    String content = mResponse.body().string();

                    LogUtils.d(TAG, "mResponse.body().string() is " + content);

                    if (mResponse.isSuccessful()) {

                        Type type = new TypeToken<OTTSdkCarouselVodLogoUrlBean>() {
                        }.getType();
                        OTTSdkCarouselVodLogoUrlBean protocolData = gson.fromJson(content, type);
                        // A parsed bean with no data or an empty url is treated as a failure with
                        // code 126 rather than passed on.
                        if (protocolData == null || protocolData.data == null || TextUtils.isEmpty(protocolData.data.url)) {
                            if (listener != null) {
                                LogUtils.e(TAG, "callback fail because queryFailed:接口返回数据为空或者异常");
                                listener.queryFailed(126, "接口返回数据为空或者异常", null);
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.querySucceed(protocolData, content);
                        }
                    } else {

                        if (listener != null) {

                            LogUtils.e(TAG, "callback fail because queryFailed:" + mResponse.toString());
                            // Non-2xx responses pass the HTTP status itself as the failure code,
                            // e.g. 404.
                            listener.queryFailed(mResponse.code(), "服务器响应异常", null);

                        }

                    }
                } catch (SocketException e) {

                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(111, "网络连接异常", null);
                    }

                } catch (SocketTimeoutException e) {
                    // SocketTimeoutException is not a SocketException subclass, so it needs its
                    // own clause to map to 111.
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(111, "网络连接异常", null);
                    }

                } catch (UnknownHostException e) {

                    // UnknownHostException extends IOException, so this clause must stay above the
                    // IOException one; unresolvable hosts report 114.
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(114, "网络环境异常", null);
                    }

                } catch (IOException e) {
                    // Remaining I/O errors, including failures while reading the body, get their
                    // code from ApiError.getExceptionCode.
                    LogUtils.e(TAG, e.toString());
                    if (listener != null) {
                        listener.queryFailed(ApiError.getExceptionCode(e), "数据解析错误", null);
                    }

                } catch (Exception e) {
                    // Catch-all for runtime errors, for example Gson's JsonSyntaxException on
                    // malformed JSON.
                    LogUtils.e(TAG, e.toString());
                    if (listener != null) {
                        listener.queryFailed(ApiError.getExceptionCode(e), "数据异常", null);
                    }

                } finally {
                    // Also runs after the early returns above, so the body is released on every
                    // path that obtained a response.
                    if (mResponse != null)
                        mResponse.body().close();
                }
            }
        }).start();
    }


}
