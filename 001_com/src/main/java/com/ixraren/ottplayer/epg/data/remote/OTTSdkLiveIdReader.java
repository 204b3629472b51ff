/*
 * Requests the live ID record for an EPG program and hands a LiveIdDataBean to the inherited
 * listener. createUrl reads the program ID, EPG version, source ID and channel key from mParams.
 * It fills the URL template with them and an MD5 signature. doRequest then issues a GET for that
 * URL on a new thread through CloudyTraceUtil. A JSON body whose code is 1000 is copied field by
 * field into the bean; other codes, parse errors and transport failures become queryFailed calls.
 */
package com.ixraren.ottplayer.epg.data.remote;

import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.LiveIdDataBean;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.MD5;
import com.ixraren.protocols.utils.StringSortUtil;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class OTTSdkLiveIdReader extends RemoteReader<LiveIdDataBean> {

    final static String TAG = "OTTSdkLiveIdReader";

    @Override
    protected String createUrl(String[] params) {

        String url = UrlConfig.getLiveIdUrl();

        // Each value defaults to an empty string, so absent keys or a null mParams still produce a
        // URL and a signature.
        String epgVer = "";
        String clientId = "";
        String liveProgramId = "";
        String secret = "";
        if (mParams != null) {
            if (mParams.containsKey("ottepg_live_program_id")) {
                liveProgramId = mParams.get("ottepg_live_program_id");
            }
            if (mParams.containsKey("ottepg_version")) {
                epgVer = mParams.get("ottepg_version");
            }
            if (mParams.containsKey("ottepg_source_id")) {
                clientId = mParams.get("ottepg_source_id");
            }
            if (mParams.containsKey("ottepg_channel_key")) {
                secret = mParams.get("ottepg_channel_key");
            }
        }
        // Each entry joins a parameter name directly to its value, e.g. client_id with source ID
        // abc gives client_idabc; the format call below passes client ID, program ID, version,
        // then signature, an order that must match the template's placeholders.
        List<String> smStr = new ArrayList<String>();
        smStr.add("client_id" + clientId);
        smStr.add("version" + epgVer);
        smStr.add("live_program_id" + liveProgramId);

        // signature: MD5 of the sorted parameters followed by the channel key
        url = String.format(url,
                clientId,
                liveProgramId,
                epgVer,
                MD5.MD5_32(StringSortUtil.sortStr(smStr.toArray(new String[smStr.size()])) + secret));

        // The logged URL carries the signature but not the channel key itself.
        LogUtils.d(TAG, "ott liveId url=" + url);

        return url;
    }

    @Override
    protected void doRequest() {
        final Request request = new Request.Builder().get().tag(this).url(createUrl(null)).build();
        new Thread(new Runnable() {
            public void run() {

                try {
                    mResponse = CloudyTraceUtil.getResponse(client, request);
                    if (mResponse == null) {

                        if (listener != null) {
                            LogUtils.e(TAG, "callback fail because exception:mResponse=null");
                            listener.queryFailed(111, "网络连接异常", null);
                        }

                        return;
                    }
                    LogUtils.d(TAG, "issuccess:" + mResponse.isSuccessful());

                    if (mResponse.isSuccessful()) {
                        // The body is read only on 2xx; a failed read throws IOException, which
                        // the outer catch reports as 402.
                        String content = mResponse.body().string();

                        LogUtils.d(TAG, "response success:" + content);
                        try {
                            JSONObject json = new JSONObject(content);
                            // getInt throws JSONException when code is absent or not numeric, and
                            // getJSONObject does the same for a missing data object; both land in
                            // the 602 branch.
                            if (json.getInt("code") == 1000) {
                                JSONObject data = json.getJSONObject("data");

                                LiveIdDataBean liveIdDataBean = new LiveIdDataBean();

                                // optString turns missing keys into empty strings instead of
                                // failing the whole response.
                                liveIdDataBean.liveId = data.optString("live_id");
                                liveIdDataBean.programId = data.optString("program_id");
                                liveIdDataBean.thirdId = data.optString("third_id");

                                if (listener != null)
                                    listener.querySucceed(liveIdDataBean, content);

                            } else {

                                // The server's own code and msg are forwarded; a missing msg
                                // throws JSONException and is reported as 602 instead.
                                if (listener != null)
                                    listener.queryFailed(json.getInt("code"), json.getString("msg"), "");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (listener != null)
                                listener.queryFailed(602, "数据解析失败，服务器返回格式有误", "");
                        }
                    } else {

                        // Every non-2xx status collapses to 402, so the actual HTTP code is not
                        // forwarded.
                        if (listener != null)
                            listener.queryFailed(402, "网络请求失败", "");
                    }


                } catch (IOException e) {
                    // Transport failures and body-read errors both end here with the same 402 as a
                    // bad status.
                    e.printStackTrace();
                    if (listener != null)
                        listener.queryFailed(402, "网络请求失败", "");
                }
            }
        }).start();
    }
}
