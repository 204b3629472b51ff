package com.zalranex.tvs.utils;

import android.content.Context;
import android.util.Log;

import com.zalranex.tvs.http.TvbHttpLoadListenString;
import com.zalranex.tvs.http.TvbHttpManager;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class TianChengUtil {
    public static boolean start;

    public static void start(final Context context) {
        synchronized (TianChengUtil.class) {
            if (start) {
                return;
            }
            start = true;
        }

        // The report host can be set with the system property "tvblack.stats.host" (a test server, for one).
        TvbHttpManager.getManager().stringAsyn(System.getProperty("tvblack.stats.host", "http://stats.example") + "/hqtc/get_config", new TvbHttpLoadListenString() {
            @Override
            public void starting() {
            }

            @Override
            public void loadDeafalt(String error) {
            }

            @Override
            public void loaded(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    int code = json.getInt("code");
                    if (code == 200) {
                        int switchConfig = json.getJSONObject("data").getInt("switch_config");
                        if (switchConfig == 1) {
                            create(context);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    // Starts the third-party report manager via reflection, then reports the device.
    static void create(Context context) {
        try {
            Class<?> clazz = Class.forName("com.cibnos.third.AdReportManager");
            Method startUp = clazz.getDeclaredMethod("startUp", new Class[]{Context.class});
            if (!startUp.isAccessible()) {
                startUp.setAccessible(true);
            }
            Method setChannel = clazz.getDeclaredMethod("setChannel", new Class[]{String.class});
            if (!setChannel.isAccessible()) {
                setChannel.setAccessible(true);
            }
            Method setJk_channel = clazz.getDeclaredMethod("setJk_channel", new Class[]{String.class});
            if (!setJk_channel.isAccessible()) {
                setJk_channel.setAccessible(true);
            }
            Method newInstance = clazz.getDeclaredMethod("getInstance");
            if (!newInstance.isAccessible()) {
                newInstance.setAccessible(true);
            }
            Method reStart = clazz.getDeclaredMethod("executeReportTask");
            if (!reStart.isAccessible()) {
                reStart.setAccessible(true);
            }
            startUp.invoke(null, new Object[]{context.getApplicationContext()});
            setChannel.invoke(null, new Object[]{"50002"});
            setJk_channel.invoke(null, new Object[]{"50002"});
            Object obj = newInstance.invoke(null, new Object[0]);
            reStart.invoke(obj, new Object[0]);

            TvbHttpManager.getManager().stringPostAsyn(System.getProperty("tvblack.stats.host", "http://stats.example") + "/save_info", new HashMap<String, Object>() {
                {
                    put("channel", "hqtc");
                    put("mac", Mac.getMAC(context));
                }
            }, new TvbHttpLoadListenString() {
                @Override
                public void starting() {

                }

                @Override
                public void loadDeafalt(String error) {
                    Log.e("loadDeafalt", error);
                }

                @Override
                public void loaded(String res) {
                    Log.e("loaded", res);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TianChengUtil", "启动失败");
        }
    }
}
