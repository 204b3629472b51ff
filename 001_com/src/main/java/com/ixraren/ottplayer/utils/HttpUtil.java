package com.ixraren.ottplayer.utils;

import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {
    /** A GET whose answer is not needed; the body text, or null when it fails. */
    public static String simpleHttpGet(String url) {
        try {
            Response response = CloudyTraceUtil.getResponse(CloudyTraceUtil.getOkHttpClient(), new Request.Builder().get().url(url).build());
            try {
                return response.body() == null ? null : response.body().string();
            } finally {
                response.close();
            }
        } catch (Exception e) {
            LogUtils.e("HttpUtil", "[simpleHttpGet] " + url, e);
            return null;
        }
    }
}
