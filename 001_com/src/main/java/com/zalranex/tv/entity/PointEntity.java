package com.zalranex.tv.entity;

import com.zalranex.tv.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One mid-play report of a video ad: "point" is how far into the ad (in percent of its show time)
 * the "trackers" are called.
 */
public class PointEntity {

	/** Milliseconds after the start of the show. */
	public long responseTime;
	public String[] trackers;

	public static PointEntity json2point(JSONObject json, int showTime) {
		PointEntity pe = new PointEntity();
		int point = JsonUtil.getInt("point", json);
		pe.responseTime = showTime * 1000L * point / 100;
		JSONArray ja = JsonUtil.getJSONArray("trackers", json);
		if (ja != null) {
			pe.trackers = new String[ja.length()];
			for (int i = 0; i < ja.length(); i++) {
				pe.trackers[i] = JsonUtil.getString(i, ja);
			}
		}
		return pe;
	}
}
