/*
 * Reports an app start by gathering device, network and version details into a parameter map and
 * sending it as an HTTP GET on a new background thread. init fills the map, send starts the
 * thread, and generateURL turns the map into a parameter string, encodes it and prefixes the host
 * constant. init is static, so reporting does not go through the instance from getInstance.
 */
package com.ixraren.statistic.start;

import android.content.Context;

import com.ixraren.protocols.databean.AuthBean;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.PackageUtils;
import com.ixraren.statistic.bip.helper.BipToolsHelper;
import com.ixraren.statistic.utils.CountLogConstant;
import com.ixraren.statistic.utils.CountLogUtil;

import java.util.HashMap;

public class StartStatisticsManager {
    private final static String TAG = "StartStatisticsManager";

    private static StartStatisticsManager INSTANCE = null;

    public static StartStatisticsManager getInstance() {
        if (INSTANCE == null) {
            synchronized (StartStatisticsManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StartStatisticsManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Each call builds a new map and starts a new request, so calling it twice reports the start
     * twice.
     */
    public static void init(Context context, AuthBean authBean, String apkname, String vc){
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("t", "7");
            params.put("v", "1");
            params.put("device", BipToolsHelper.getDeviceName());
            params.put("did", BipToolsHelper.getMac());
            params.put("_sosv", BipToolsHelper.getOsVersionName(context));
            params.put("C", vc);
            params.put("appname", apkname);
            params.put("E", "5.0.1.285-snottplayer-SNAPSHOT");
            // Empty when authBean or its configBean is null, so a missing auth response does not
            // stop the report.
            params.put("Y1", authBean == null || authBean.configBean == null ? "" : authBean.configBean.bip_channel_id);
            params.put("Y7", BipToolsHelper.getRoomVersion());
            params.put("C1", "0");
            params.put("k", "0");
            params.put("C2", "0");
            params.put("at", "" + BipToolsHelper.getNetStatus(context));
            params.put("appcate", "");
            params.put("C3", BipToolsHelper.getSerialNumber());
            params.put("D2", "-1");
            params.put("D3", "-1");
            params.put("S", "0");
            params.put("ppos", PackageUtils.getVersionName(context));
            params.put("mac", BipToolsHelper.getMac());
            params.put("WiFimac", BipToolsHelper.getFxWifiMacAddr());
            params.put("Btmac", BipToolsHelper.getBTMac());
            params.put("devID", BipToolsHelper.getDeviceId(context));
            params.put("androidid", BipToolsHelper.getAndroidId(context));


            // Reached only after every value has been collected. If any helper throws, the catch
            // below prints the trace and nothing is sent.
            send(params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void send(final HashMap<String, String> params) {
        // The GET runs off the caller's thread so startup is not blocked. An exception raised
        // inside run is not caught by init's try block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = CountLogUtil.generateParamString(params);
                final String targetUrl = generateURL(str);
                BipToolsHelper.doGet(targetUrl);
            }
        }).start();
    }

    static String generateURL(String str) {
        String target = CountLogConstant.HOST_OTT_BOX +
                CountLogUtil.encodeUrlParams(str, "PARAM_KEY_PLACEHOLDER", false);
        // Logs the parameter string from before encoding, not the final URL.
        LogUtils.i(TAG, "[CountLogUtil][generateURL] base64_target:" + str);
        return target;
    }
}
