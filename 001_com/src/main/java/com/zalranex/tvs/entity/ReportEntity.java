/*
 * Serializable value object holding the data for one report: app and device ids, request and ad
 * ids, display state, timing, click area, result codes and tracker URL lists. Each list is stored
 * as JSON array text and parsed into a new String array on every getter call. The two constructors
 * differ in whether they set the display-over and target-page URL strings and in the order of the
 * two period parameters.
 */
package com.zalranex.tvs.entity;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ReportEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String appKey;
	private String uuid;
	private String requestId;
	private String adId;
	private int type;
	private String lon;
	private String lat;
	private int screenStatus;
	private int dispTime;
	private int dispStatus;
	/**
	 * Both constructors set this to the text "{}", and it has no setter.
	 */
	private String initBackData;
	private String requestBackData;

	/**
	 * Holds JSON array text such as ["u1","u2"], not a single URL; the setter stores raw text and
	 * the getter returns the parsed array.
	 */
	private String displayTrackerUrl;
	private String clickTrackerUrl;
	/**
	 * Serializing the entity requires the Map instance itself to be serializable, as HashMap is.
	 */
	private Map<String, String> clickArea;
	private long clickPeriod;
	private long showPeriod;
	private int result;
	private int resultReason;

	private String displayOverTrackerUrl;
	private String targetPageShowUrl;

	/**
	 * Leaves lon, lat, displayOverTrackerUrl and targetPageShowUrl unset; lon and lat can be
	 * filled later through their setters.
	 */
	public ReportEntity(String appKey, String uuid, String requestId, String adId, int type, int screenStatus, int dispTime, int dispStatus,
			String initData, String requestBackData, String displayTrackerUrl, String clickTrackerUrl, Map<String, String> clickArea,
			long clickPeriod, long showPeriod, int result, int resultReason) {
		super();
		this.appKey = appKey;
		this.uuid = uuid;
		this.requestId = requestId;
		this.adId = adId;
		this.type = type;
		this.screenStatus = screenStatus;
		this.dispTime = dispTime;
		this.dispStatus = dispStatus;
		this.initBackData = "{}";
		this.requestBackData = requestBackData;
		this.displayTrackerUrl = displayTrackerUrl;
		this.clickTrackerUrl = clickTrackerUrl;
		this.clickArea = clickArea;
		this.clickPeriod = clickPeriod;
		this.showPeriod = showPeriod;
		this.result = result;
		this.resultReason = resultReason;
	}

	/**
	 * Takes showPeriod before clickPeriod, the reverse of the other constructor, so callers must
	 * pass the periods in this order.
	 */
	public ReportEntity(String appKey, String uuid, String requestId, String adId, int type, int screenStatus, int dispTime, int dispStatus,
			String initData, String requestBackData, String displayTrackerUrl, String clickTrackerUrl, String displayOverTrackerUrl,
			String targetPageShowUrl, Map<String, String> clickArea, long showPeriod, long clickPeriod, int result, int resultReason) {
		super();
		this.appKey = appKey;
		this.uuid = uuid;
		this.requestId = requestId;
		this.adId = adId;
		this.type = type;
		this.screenStatus = screenStatus;
		this.dispTime = dispTime;
		this.dispStatus = dispStatus;
		this.initBackData = "{}";
		this.requestBackData = requestBackData;
		this.displayTrackerUrl = displayTrackerUrl;
		this.clickTrackerUrl = clickTrackerUrl;
		this.displayOverTrackerUrl = displayOverTrackerUrl;
		this.targetPageShowUrl = targetPageShowUrl;
		this.clickArea = clickArea;
		this.clickPeriod = clickPeriod;
		this.showPeriod = showPeriod;
		this.result = result;
		this.resultReason = resultReason;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public int getScreenStatus() {
		return screenStatus;
	}

	public void setScreenStatus(int screenStatus) {
		this.screenStatus = screenStatus;
	}

	public int getDispTime() {
		return dispTime;
	}

	public void setDispTime(int dispTime) {
		this.dispTime = dispTime;
	}

	public int getDispStatus() {
		return dispStatus;
	}

	public void setDispStatus(int dispStatus) {
		this.dispStatus = dispStatus;
	}

	public String getInitBackData() {
		return initBackData;
	}

	public String getRequestBackData() {
		return requestBackData;
	}

	public void setRequestBackData(String requestBackData) {
		this.requestBackData = requestBackData;
	}

	/**
	 * Builds a new array from the stored text on every call, so ["a","b"] gives {"a","b"}. Text
	 * that fails to parse as a JSON array gives an empty array instead of an exception.
	 */
	public String[] getDisplayTrackerUrl() {
		try {
			JSONArray ja = new JSONArray(displayTrackerUrl);
			String[] url = new String[ja.length()];
			for (int i = 0; i < url.length; i++) {
				url[i] = ja.getString(i);
			}
			return url;
		} catch (JSONException e) {
			return new String[0];
		}
	}

	public void setDisplayTrackerUrl(String displayTrackerUrl) {
		this.displayTrackerUrl = displayTrackerUrl;
	}

	/**
	 * Parses the click tracker text in the same way as getDisplayTrackerUrl, returning an empty
	 * array when the text fails to parse.
	 */
	public String[] getClickTrackerUrl() {
		try {
			JSONArray ja = new JSONArray(clickTrackerUrl);
			String[] url = new String[ja.length()];
			for (int i = 0; i < url.length; i++) {
				url[i] = ja.getString(i);
			}
			return url;
		} catch (JSONException e) {
			return new String[0];
		}
	}

	public void setClickTrackerUrl(String clickTrackerUrl) {
		this.clickTrackerUrl = clickTrackerUrl;
	}

	public Map<String, String> getClickArea() {
		return clickArea;
	}

	public void setClickArea(Map<String, String> clickArea) {
		this.clickArea = clickArea;
	}

	public long getClickPeriod() {
		return clickPeriod;
	}

	public void setClickPeriod(long clickPeriod) {
		this.clickPeriod = clickPeriod;
	}

	public long getShowPeriod() {
		return showPeriod;
	}

	public void setShowPeriod(long showPeriod) {
		this.showPeriod = showPeriod;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getResultReason() {
		return resultReason;
	}

	public void setResultReason(int resultReason) {
		this.resultReason = resultReason;
	}

	/**
	 * Has no setter, so only the second constructor can give it a value; text that fails to parse
	 * gives an empty array.
	 */
	public String[] getDisplayOverTrackerUrl() {
		try {
			JSONArray ja = new JSONArray(displayOverTrackerUrl);
			String[] url = new String[ja.length()];
			for (int i = 0; i < url.length; i++) {
				url[i] = ja.getString(i);
			}
			return url;
		} catch (JSONException e) {
			return new String[0];
		}
	}

	/**
	 * Is set only by the second constructor and parses in the same way, returning an empty array
	 * when the text fails to parse.
	 */
	public String[] getTargetPageShowUrl() {
		try {
			JSONArray ja = new JSONArray(targetPageShowUrl);
			String[] url = new String[ja.length()];
			for (int i = 0; i < url.length; i++) {
				url[i] = ja.getString(i);
			}
			return url;
		} catch (JSONException e) {
			return new String[0];
		}
	}
}
