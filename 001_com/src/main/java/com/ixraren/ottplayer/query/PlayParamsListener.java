package com.ixraren.ottplayer.query;

import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.ottplayer.epg.data.remote.RemoteReader;
import com.ixraren.ottplayer.utils.PlayUrlUtils;
import com.ixraren.ottplayer.utils.UriHelper;
import com.ixraren.protocols.databean.epg.bean.UpperPlayObj;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.DnsUtil;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import okhttp3.Request;
import okhttp3.Response;

/** Reads a programme's play information from the play service. */
public class PlayParamsListener extends RemoteReader<UpperPlayObj> {
    static final String TAG = "PlayParamsListener";

    @Override
    protected String createUrl(String... args) {
        return UriHelper.createUri(DnsUtil.checkUrl(UrlConfig.getOnePLayUrlHost()), "", mParams);
    }

    @Override
    protected void doRequest() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = createUrl();
                try {
                    Response response = CloudyTraceUtil.getResponse(client, new Request.Builder().get().url(url).build());
                    mResponse = response;
                    String body = response.body() == null ? "" : response.body().string();
                    response.close();
                    if (!response.isSuccessful()) {
                        listener.queryFailed(response.code(), "play service error", url);
                        return;
                    }
                    listener.querySucceed(PlayUrlUtils.parsePlayInfoXml(0, body, url, mParams), url);
                } catch (Exception e) {
                    LogUtils.e(TAG, "[doRequest] " + url, e);
                    listener.queryFailed(ApiError.getExceptionCode(e), String.valueOf(e.getMessage()), url);
                }
            }
        }).start();
    }
}
