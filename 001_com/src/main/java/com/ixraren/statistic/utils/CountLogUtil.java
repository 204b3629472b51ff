package com.ixraren.statistic.utils;

import android.util.Base64;

import com.ixraren.statistic.bip.parameters.BipAPPType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/** Builds the urls of the statistics reports. */
public class CountLogUtil {
    private static final String HOST_BIP = "http://ott-bip-log.example/1.html?";
    private static final String HOST_ERROR = "http://ott-error-log.example/1.html?";

    /** The parameters as "k=v&k=v", in key order. */
    public static String generateParamString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }

    /**
     * The parameter string Base64-encoded as the value of the named query parameter, url-encoded
     * when asked.
     */
    public static String encodeUrlParams(String params, String key, boolean urlEncode) {
        String encoded = Base64.encodeToString((params == null ? "" : params).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        if (urlEncode) {
            try {
                encoded = URLEncoder.encode(encoded, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always there
            }
        }
        return key + "=" + encoded;
    }

    public static String generateURL(BipAPPType type, String params, int playType) {
        return HOST_BIP + "pt=" + playType + "&" + encodeUrlParams(params, "data", true);
    }

    public static String buildErrorLog(String params) {
        return HOST_ERROR + encodeUrlParams(params, "data", true);
    }
}
