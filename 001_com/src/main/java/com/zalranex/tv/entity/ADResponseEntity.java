/*
 * Parses an ad response JSON object into public fields: status code, message, cache interval,
 * close flag and an AdEntity array. Each entry is built from the ads array and the shared config
 * object, then given the width and height passed to init.
 */
package com.zalranex.tv.entity;

import com.zalranex.tv.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**广告位置
 * @see 这里将ad返回结构封装
 */
public class ADResponseEntity {
	
	/* 内部错误码 */
	public int code;
	
	/* 内部错误消息 */
	public String message;
	
	/* 缓存广告间隔 */
	public int interval = 1800000;
	
	/* 关闭按钮状态 */
	public boolean close;
	
	/* 广告列表 */
	public AdEntity[] ads;
	
	/**
	 * @see 初始化
	 * @param json
	 */
	public void init(JSONObject json, int width, int height) {
		code	= JsonUtil.getInt("code", json);
		message	= JsonUtil.getString("message", json);
		
		JSONObject configObj = JsonUtil.getJSONObject("config", json);
		if (configObj != null) {
			// The config interval is in seconds, e.g. 30 becomes 30000 ms; a non-positive value or
			// a nonzero code falls back to 1800000 ms.
			interval = JsonUtil.getInt("interval", configObj) * 1000;
			if (interval <= 0 || code != 0) {
				interval = 1800000;
			}
			
			close	 = (JsonUtil.getInt("is_close", configObj) == 1);
		}
		
		JSONArray ads_json = JsonUtil.getJSONArray("ads", json);
		// ads stays null when the array is absent or empty.
		if (ads_json != null && ads_json.length() > 0) {
			int len = ads_json.length();
			ads = new AdEntity[len];
			for (int i = 0; i < len; i++) {
				AdEntity entity = new AdEntity();
				entity.init(JsonUtil.getJSONObject(i, ads_json), configObj);
				
				entity.adWidth 		= width;
				entity.adHeigth 	= height;
				ads[i] = entity;
			}
		}
	}
}
