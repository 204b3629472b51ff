/*
 * Holds the live, dex-config and upload server addresses for the whole process in one lazily
 * created instance. The constructor reads a config JSON saved in preferences. It falls back to a
 * bundled asset when that copy is empty, cannot be parsed or reports a nonzero retCode, and then
 * parses the three address fields once. Each getter checks its address for an http or https prefix
 * on every call and substitutes a built-in default when the check fails.
 */
package com.brivelia.live.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.base.AppContext;
import com.brivelia.dev.common.pref.PrefUtil;
import com.brivelia.dev.common.util.AssetUtils;
import com.brivelia.dev.common.util.Logger;

import org.json.JSONObject;

public class ServerConfig {
    private static final String TAG = ServerConfig.class.getSimpleName();

    private static ServerConfig instance;

    private String liveServer;
    private String dexServer;
    private String upServer;

    private ServerConfig(Context context) {

        String json = PrefUtil.getString("server_config_json");
        Logger.log("ServerConfigEntity SharedPreHelper json = " + json);
        boolean isError = false;
        try {
            if (TextUtils.isEmpty(json)) {
                isError = true;
            } else {
                JSONObject jb = new JSONObject(json);
                // optInt yields 0 when retCode is absent, so a stored JSON without that key is
                // accepted as valid.
                int code = jb.optInt("retCode");
                if (code != 0) {
                    isError = true;
                }
            }
        } catch (Exception e) {
            // A parse failure is handled like an empty preference: the asset copy is read instead.
            isError = true;
            ThrowableExtension.printStackTrace(e);
        }
        if (isError) {
            json = AssetUtils.readAsset(context, "server_config.json");
        }
        Logger.debug(TAG,"json = "+json);

        parseServerParams(json);
    }

    /**
     * Missing keys become empty strings through optString, and a parse error leaves the fields
     * null. In both cases the getters later replace the value with a default.
     */
    private void parseServerParams(String json) {
        Logger.debug(TAG, "initServerParams-->json = " + json);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                liveServer = jo.optString("server_live");
                dexServer = jo.optString("server_dex");
                upServer = jo.optString("server_up");
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public static ServerConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (ServerConfig.class) {
                // The second null check inside the lock means two threads that both pass the first
                // check still create only one instance.
                if (instance == null) {
                    // 使用全局Context，传入的context不被使用
                    instance = new ServerConfig(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    private boolean isValidUrl(String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            return true;
        } else {
            return false;
        }
    }

    //----------------------------------------LIVE SERVER------------------------

    public String getLiveServer() {
        // The default is written back into the field, so later calls skip the replacement. The dex
        // getters below return their default without storing it.
        if (!isValidUrl(liveServer)) {
            liveServer = "http://live.host.example";
        }
        return liveServer;
    }

    //----------------------------------------Dex服务器配置------------------------

    public String getDexConfigUrl() {

        return !isValidUrl(dexServer) ? "http://res.cdn.example/config.json" : dexServer;
    }

    public String getDownConfigUrl() {

        return !isValidUrl(dexServer) ? "http://down.host.example/config.json" : dexServer;
    }

    //----------------------------------------上传服务器配置------------------------

    public String getUpServer() {
        if (!isValidUrl(upServer)) {
            upServer = "http://down.host.example";
        }
        return upServer;
    }

}
