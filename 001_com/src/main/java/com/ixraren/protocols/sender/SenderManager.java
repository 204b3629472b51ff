package com.ixraren.protocols.sender;

import com.google.gson.Gson;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.AuthBeanNew;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

/** The senders of the sports gateway requests. */
public class SenderManager {
    private static final TvSportsSender TV_SPORTS_SENDER = new TvSportsSender();

    public static TvSportsSender getTvSportsSender() {
        return TV_SPORTS_SENDER;
    }

    /** Requests of the sports gateway. */
    public static class TvSportsSender {
        /**
         * The licence request of the gateway: signed headers, the answer's code 1000 grants the
         * licence; any other answer is a refusal.
         */
        public void doSDKAuth(final HttpSenderCallback callback, final String channel, final String timestamp, final String sign,
                              final String source, final String channelKey) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ErrorResponseModel error = new ErrorResponseModel();
                    try {
                        Request request = new Request.Builder().get()
                                .url(String.format(UrlConfig.getOttSdkAuthUrl(), source, channelKey))
                                .header("ssgw-channel", channel).header("ssgw-timestamp", timestamp).header("ssgw-sign", sign)
                                .build();
                        Response response = CloudyTraceUtil.getResponse(CloudyTraceUtil.getOkHttpClient(), request);
                        String body = response.body() == null ? "" : response.body().string();
                        response.close();
                        JSONObject json = new JSONObject(body);
                        if (json.optInt("code") == 1000) {
                            callback.onSuccess(new Gson().fromJson(body, AuthBeanNew.class));
                            return;
                        }
                        error.code = json.optInt("code");
                        error.message = json.optString("msg", json.optString("message"));
                    } catch (Exception e) {
                        LogUtils.e("SenderManager", "[doSDKAuth] failed", e);
                        error.code = 402;
                        error.message = String.valueOf(e.getMessage());
                    }
                    callback.onFail(error);
                }
            }).start();
        }
    }
}
