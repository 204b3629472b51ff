package com.ixraren.ottplayer.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** Query strings of the play service requests. */
public class UriHelper {
    /** The parameters as "k=v&k=v" (values url-encoded, null values left out). */
    public static String join(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(Uri.encode(e.getValue()));
        }
        return sb.toString();
    }

    /** host + path + "?" + the joined parameters. */
    public static String createUri(String host, String path, Map<String, String> params) {
        String query = join(params);
        return host + (path == null ? "" : path) + (query.isEmpty() ? "" : "?" + query);
    }

    /** Adds the parameters every play request carries when they are missing. */
    public static void addMissing(HashMap<String, String> params) {
        if (!params.containsKey("platform")) {
            params.put("platform", "atv");
        }
        if (!params.containsKey("type") || params.get("type") == null) {
            params.put("type", "box.android");
        }
        if (!params.containsKey("ver")) {
            params.put("ver", "1");
        }
    }
}
