/*
 * Holds one request description, made up of url, cookie, referer, user agent and method, read from
 * a JSON object in the server config.
 */
package com.brivelia.live.serverdatalib.entity;

import org.json.JSONObject;

public class UrlRequestEntity {
	private String mCookie;
	// 17: GET, 18: POST
	private int mQuestMethod = 17;
	private String mReferer;
	private String mUrl;
	private String mUserAgent;

	public UrlRequestEntity() {
	}

	/**
	 * Fields are set only when the object has a "url" key, and otherwise the strings stay null.
	 * Only the exact lowercase "post" selects 18, so "POST" keeps 17.
	 */
	public UrlRequestEntity(JSONObject obj) {
		if (obj != null && obj.has("url")) {
			mCookie = obj.optString("cookie");
			mReferer = obj.optString("referer");
			mUrl = obj.optString("url");
			mUserAgent = obj.optString("user_agent");
			String mQuestMethodStr = obj.optString("requestMethod");
			if(mQuestMethodStr.equals("post")){
				mQuestMethod = 18;
			}
		}
	}

	public String getCookie() {
		return mCookie;
	}

	public int getQuestMethod() {
		return mQuestMethod;
	}

	public String getReferer() {
		return mReferer;
	}

	public String getUserAgent() {
		return mUserAgent;
	}

	public String getUrl() {
		return mUrl;
	}

}
