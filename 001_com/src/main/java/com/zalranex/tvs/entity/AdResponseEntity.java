/*
 * Parses an ad server response into a code, a message, a response-level interval and closable
 * flag, and an array of AdEntity objects. Each ad is parsed with the response config as its
 * fallback and then receives the display area size passed in.
 */
package com.zalranex.tvs.entity;

import com.zalranex.tvs.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告返回的返回数据
 */
public class AdResponseEntity {
    public int code = -1;// 返回码
    public String message; // 返回信息
    public AdEntity[] ads;
    public int interval; // 下次访问间隔
    public boolean close; // 是否可以关闭


    /**
     * @param adWidth   广告展示的宽
     * @param adHeigth  广告展示的高
     */
    public void init(JSONObject json, int adWidth, int adHeigth) {
        this.code = JsonUtil.getInt("code", json);
        this.message = JsonUtil.getString("message", json);
        JSONObject config = JsonUtil.getJSONObject("config", json);
        if (config != null) {
            // The interval is converted from seconds to milliseconds, so 20 becomes 20000. A
            // missing or non-positive value becomes 30 minutes (1800000), and without a config
            // object the interval stays 0.
            this.interval = JsonUtil.getInt("interval", config) * 1000;
            if (this.interval <= 0) {
                this.interval = 30 * 60 * 1000;
            }
            this.close = JsonUtil.getInt("is_close", config) == 1;
        }
        // ads stays null when the array is missing or empty.
        JSONArray ads = JsonUtil.getJSONArray("ads", json);
        if (ads != null && ads.length() > 0) {
            int length = ads.length();
            this.ads = new AdEntity[length];
            for (int i = 0; i < length; i++) {
                AdEntity ad = new AdEntity();
                JSONObject jsonAd = JsonUtil.getJSONObject(i, ads);
                ad.init(jsonAd, config);
                // The area size is set after init because AdEntity.init does not read it, and
                // report needs it.
                ad.adWidth = adWidth;
                ad.adHeigth = adHeigth;
                this.ads[i] = ad;
            }
        }
    }


}
