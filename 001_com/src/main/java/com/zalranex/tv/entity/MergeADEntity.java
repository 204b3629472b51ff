/*
 * Holds one ad source entry: a numeric source id, SSP credentials, three URL lists and request,
 * success and impression flags. The static factory builds it from JSON and returns null on null
 * input or on any parse failure.
 */
package com.zalranex.tv.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MergeADEntity {

	public int source;
	public String ssp_appkey;
	public String ssp_pos;
	public String ssp_secret;

	public List<String> reqSuccUrls;
	public List<String> reqUrls;
	public List<String> impUrls;

	/**
	 * All three flags start false and no code in this class changes them.
	 */
	public boolean isReq = false;
	public boolean isReqSucc = false;
	public boolean isImp = false;

	public boolean isReqSucc() {
		return isReqSucc;
	}

	public boolean isReq() {
		return isReq;
	}

	public boolean isImp() {
		return isImp;
	}

	public static MergeADEntity JsonObject2AdEntry(JSONObject jsonObject) {
		MergeADEntity adEntries = null;
		if (jsonObject != null) {
			try {
				adEntries = new MergeADEntity();
				String srcName = jsonObject.getString("name");
				// 91vst maps to 0, Tencent to 1 and Xiaomi to 2; any other name leaves source at
				// its default 0.
				if (srcName.equals("91vst")){
					adEntries.source = 0;
				}else if (srcName.equals("Tencent")){
					adEntries.source = 1;
				}else if (srcName.equals("Xiaomi")){
					adEntries.source = 2;
				}
				
				// These org.json getters throw when a key is missing, so every config key and all
				// three URL arrays are required.
				JSONObject configJobj = jsonObject.getJSONObject("config");
				adEntries.ssp_appkey = configJobj.getString("ssp_appkey");
				adEntries.ssp_pos = configJobj.getString("ssp_pos");
				adEntries.ssp_secret = configJobj.getString("ssp_secret");

				JSONArray reqSuccUrlsJary = jsonObject.getJSONArray("req_succ_urls");
				adEntries.reqSuccUrls = new ArrayList<String>();
				for (int j = 0; j < reqSuccUrlsJary.length(); j++) {
					adEntries.reqSuccUrls.add(reqSuccUrlsJary.getString(j));
				}

				JSONArray reqUrlsJary = jsonObject.getJSONArray("req_urls");
				adEntries.reqUrls = new ArrayList<String>();
				for (int j = 0; j < reqUrlsJary.length(); j++) {
					adEntries.reqUrls.add(reqUrlsJary.getString(j));
				}

				JSONArray impUrlsJary = jsonObject.getJSONArray("imp_urls");
				adEntries.impUrls = new ArrayList<String>();
				for (int j = 0; j < impUrlsJary.length(); j++) {
					adEntries.impUrls.add(impUrlsJary.getString(j));
				}
			} catch (Exception e) {
				// An exception discards the partly filled entry, so callers get a complete entry
				// or null.
				adEntries = null;
			}
		}

		return adEntries;
	}
}
