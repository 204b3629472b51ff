/*
 * Turns an ad server's bid-response JSON into ADResponse objects, each with an ADResponseConfig
 * attached. Top-level values (id, bidid, nbr and requestBackParam) are copied into every result.
 * Per-ad values are read from entries of seatbid[].bid[]. Keys read with optString or optInt fall
 * back to "" or 0, except preload, which falls back to 1. Keys read with getString, getInt or
 * getJSONObject are required: if one is absent, an exception is thrown and caught, and the method
 * returns null instead of a partly filled object. Two of the three parsers also store the user
 * uuid from requestBackParam through ADConfig when they are given an Activity.
 */
package com.zalranex.tvs.utils;

import android.app.Activity;
import android.util.Log;

import com.zalranex.tvs.constants.Constants;
import com.zalranex.tvs.entity.ADResponse;
import com.zalranex.tvs.entity.ADResponseConfig;
import com.zalranex.tvs.utils.sp.ADConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParseUtils {
    /**
     * Log tag for TvBlackDebug output from the two Activity-taking parsers; the Activity-free
     * parser logs differently.
     */
    private static final String TAG="ResponseParseUtils";
	/**
	 * Parses only the first bid of the first seatbid. It returns null if seatbid or bid is missing
	 * or empty, or if trackers or any of its sixteen URL keys is absent, because those lookups
	 * throw. Absent optional keys leave defaults, so for example a bid without "w" gets an ad
	 * width of 0.
	 */
	public static ADResponse parseResponseJson(Activity activity,JSONObject obJson) {
        ADResponse response = new ADResponse();
        try {
        	// The uuid is saved only when requestBackParam.user exists and an Activity is given.
        	// If user exists but has no "uuid" key, getString throws and the whole parse returns
        	// null, even though the uuid is otherwise optional.
        	JSONObject requestBackParam = obJson.optJSONObject("requestBackParam");
			if(requestBackParam!=null) {
				JSONObject user = requestBackParam.optJSONObject("user");
				if (user != null) {
					String uuid = user.getString("uuid");
					if(activity!=null) {
						ADConfig.putValue(activity, "uuid",uuid);
					}
				}
			}
			
            response.setId(obJson.optString("id"));
            // optString on a nested object returns its JSON text, so the whole requestBackParam
            // object is kept as a string.
            response.setRequestBackData(obJson.optString("requestBackParam"));
            response.setBidid(obJson.optString("bidid"));
            response.setNbr(obJson.optInt("nbr"));
			// Chained getJSONArray/getJSONObject calls throw on a missing key or an empty array,
			// so an empty seatbid or bid list ends in the catch block and the method returns null.
			JSONObject data = obJson.getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0);
            response.setRequestId(data.optString("id"));
            response.setImpid(data.optString("impid"));
            response.setAdId(data.optString("adid"));
            response.setNurl(data.optString("nurl"));
            response.setHtml(data.optString("adm"));
            response.setAdWidth(data.optInt("w"));
            response.setAdHeight(data.optInt("h"));
            response.setSspId(data.optString("sspId"));
            response.setCloseButton_w(data.optInt("closeButton_w"));
            response.setCloseButton_y(data.optInt("closeButton_y"));
			
			response.setCid(data.optString("cid"));
			
			response.setCrid(data.optString("crid"));
			
			// An absent adType passes 0 to Constants.materielType.valueOf.
			response.setMaterielType(Constants.materielType.valueOf(data.optInt("adType")));
			response.setResUrl(data.optString("resUrl"));
			response.setEvUrl(data.optString("evUrl"));
			response.setSupportPreDoload(data.optInt("supportPreDoload"));
            response.setIsServerSupport(data.optInt("isServerSupport"));
            response.setAppStoreId(data.optString("appStoreId"));
            response.setIsalert(data.optInt("isalert"));
            // preload is the only int here with a non-zero fallback, so an ad is treated as
            // preload=1 unless the server sends another value.
            response.setPreload(data.optInt("preload",1));
			response.setClickType(data.optInt("clickType"));
			response.setDownloadFileName(data.optString("downloadFileName"));
			response.setDownloadPackageName(data.optString("downloadPackageName"));
			response.setDownloadVersion(data.optInt("downloadVersion"));
			response.setUrl(data.optString("url"));
			response.setChangeUrl(data.optString("changeUrl"));
			response.setCloseButtonPosition(data.optInt("closeButtonPosition"));
			response.setCloseButtonWidth(data.optInt("closeButtonWidth"));
			response.setCloseButtonHeight(data.optInt("closeButtonHeight"));
			
			// trackers and every one of its keys are mandatory: a response lacking, say,
			// reDisplayTrackerUrl is rejected as a whole.
			JSONObject trackers = data.getJSONObject("trackers");
			response.setDisplayTrackerUrl(trackers.getString("displayTrackerUrl"));
			response.setClickTrackerUrl(trackers.getString("clickTrackerUrl"));
			response.setClickdownloadTrackerUrl(trackers.getString("clickdownloadTrackerUrl"));
			response.setDownLoadFromInfoTrackerUrl(trackers.getString("downLoadFromInfoTrackerUrl"));
			response.setDownloadedTrackerUrl(trackers.getString("downloadedTrackerUrl"));
			response.setAdactivateTrackerUrl(trackers.getString("adactivateTrackerUrl"));
            response.setAdDownLoadCancelTrackerUrl(trackers.getString("adDownLoadCancelTrackerUrl"));
            response.setRequestTrackerUrl(trackers.getString("requestTrackerUrl"));
            response.setShowChanceTrackerUrl(trackers.getString("showChanceTrackerUrl"));
            response.setDisplayFinishTrackerUrl(trackers.getString("displayFinishTrackerUrl"));
            response.setDisplayStartTrackerUrl(trackers.getString("displayStartTrackerUrl"));
            response.setReDisplayTrackerUrl(trackers.getString("reDisplayTrackerUrl"));
            response.setDisplayCloseTrackerUrl(trackers.getString("displayCloseTrackerUrl"));
            response.setTargetCloseTrackerUrl(trackers.getString("targetCloseTrackerUrl"));
            response.setDisplayingClickTrackerUrl(trackers.getString("displayingClickTrackerUrl"));
            response.setDisplayingDownloadTrackerUrl(trackers.getString("displayingDownloadTrackerUrl"));

            response.setEvDispTime(data.optInt("evDispTime"));
            response.setSleepTime(data.optInt("sleepTime"));
            // forcedDisplayTime is read only by this parser; the list parser and the Activity-free
            // parser leave it unset.
            response.setForcedDisplayTime(data.optInt("forcedDisplayTime"));
            
            // config is optional here. When it is absent, an empty ADResponseConfig is still
            // attached, so this method's result never has a null config.
            JSONObject config_obj = data.optJSONObject("config");
            ADResponseConfig configBean = new ADResponseConfig();
            if (config_obj != null) {
            	configBean.setInterval(config_obj.optInt("interval"));
            	configBean.setcInterval(config_obj.optInt("cInterval"));
            	configBean.setkInterval(config_obj.optInt("kInterval"));
            	configBean.setIsClose(config_obj.optInt("isClose"));
            }
            response.setConfig(configBean);
            
        } catch (Exception e) {
            TvBlackDebug.e(TAG, "parseResponseJson error：", e);
            response = null;
        }
        return response;
    }

	/**
	 * Builds one ADResponse per bid across all seatbids, in array order. For example, seatbids
	 * holding two bids and one bid give a list of three, and all three share the same top-level
	 * id, bidid, nbr and requestBackParam text. The method returns null when seatbid has no
	 * entries or when any single bid fails to parse, so one bad bid drops the whole list. Unlike
	 * the single parser, it reads transmigrationReport into the config and does not read
	 * forcedDisplayTime.
	 */
	public static ArrayList<ADResponse> parseResponseJsonList(Activity activity, JSONObject obJson) {
		ArrayList<ADResponse>mlist = new ArrayList<>();
        try {
        	JSONArray seatbids =obJson.optJSONArray("seatbid");
        	// An empty seatbid array skips straight to the final return null, not to an empty
        	// list.
        	if(seatbids.length()>0) {
				for (int i = 0; i < seatbids.length(); i++) {
					JSONObject seatbid = obJson.optJSONArray("seatbid").getJSONObject(i);
					JSONArray datas = seatbid.optJSONArray("bid");
					// A seatbid whose bid array is empty adds nothing; the outer loop moves on to
					// the next seatbid.
					if (datas.length() > 0) {
						for (int j = 0; j < datas.length(); j++) {
							ADResponse response = new ADResponse();
							// The uuid lookup repeats for every bid, so the same value is written
							// to ADConfig once per bid. A user object without "uuid" throws here
							// and fails the whole list.
							JSONObject requestBackParam = obJson.optJSONObject("requestBackParam");
							if (requestBackParam != null) {
								JSONObject user = requestBackParam.optJSONObject("user");
								if (user != null) {
									String uuid = user.getString("uuid");
									if (activity != null) {
										ADConfig.putValue(activity, "uuid", uuid);
									}
								}
							}

							response.setId(obJson.optString("id"));
							response.setRequestBackData(obJson.optString("requestBackParam"));
							response.setBidid(obJson.optString("bidid"));
							response.setNbr(obJson.optInt("nbr"));

							// Picks the j-th bid of the current seatbid, which is the same element
							// as datas.get(j).
							JSONObject data = seatbid.getJSONArray("bid").getJSONObject(j);

							response.setRequestId(data.optString("id"));
							response.setImpid(data.optString("impid"));
							response.setAdId(data.optString("adid"));
							response.setNurl(data.optString("nurl"));
							response.setHtml(data.optString("adm"));
							response.setAdWidth(data.optInt("w"));
							response.setAdHeight(data.optInt("h"));
							response.setSspId(data.optString("sspId"));
							response.setCloseButton_w(data.optInt("closeButton_w"));
							response.setCloseButton_y(data.optInt("closeButton_y"));
							response.setCid(data.optString("cid"));
							response.setCrid(data.optString("crid"));
							response.setMaterielType(Constants.materielType.valueOf(data.optInt("adType")));
							response.setResUrl(data.optString("resUrl"));
							response.setEvUrl(data.optString("evUrl"));
							response.setSupportPreDoload(data.optInt("supportPreDoload"));
							response.setIsServerSupport(data.optInt("isServerSupport"));
							response.setAppStoreId(data.optString("appStoreId"));
							response.setIsalert(data.optInt("isalert"));
							// preload again defaults to 1 when absent, matching the single parser.
							response.setPreload(data.optInt("preload", 1));
							response.setClickType(data.optInt("clickType"));
							response.setDownloadFileName(data.optString("downloadFileName"));
							response.setDownloadPackageName(data.optString("downloadPackageName"));
							response.setDownloadVersion(data.optInt("downloadVersion"));
							response.setUrl(data.optString("url"));
							response.setChangeUrl(data.optString("changeUrl"));
							response.setCloseButtonPosition(data.optInt("closeButtonPosition"));
							response.setCloseButtonWidth(data.optInt("closeButtonWidth"));
							response.setCloseButtonHeight(data.optInt("closeButtonHeight"));

							// As in the single parser, every tracker key is required for each bid.
							JSONObject trackers = data.getJSONObject("trackers");
							response.setDisplayTrackerUrl(trackers.getString("displayTrackerUrl"));
							response.setClickTrackerUrl(trackers.getString("clickTrackerUrl"));
							response.setClickdownloadTrackerUrl(trackers.getString("clickdownloadTrackerUrl"));
							response.setDownLoadFromInfoTrackerUrl(trackers.getString("downLoadFromInfoTrackerUrl"));
							response.setDownloadedTrackerUrl(trackers.getString("downloadedTrackerUrl"));
							response.setAdactivateTrackerUrl(trackers.getString("adactivateTrackerUrl"));
							response.setAdDownLoadCancelTrackerUrl(trackers.getString("adDownLoadCancelTrackerUrl"));
							response.setRequestTrackerUrl(trackers.getString("requestTrackerUrl"));
							response.setShowChanceTrackerUrl(trackers.getString("showChanceTrackerUrl"));
							response.setDisplayFinishTrackerUrl(trackers.getString("displayFinishTrackerUrl"));
							response.setDisplayStartTrackerUrl(trackers.getString("displayStartTrackerUrl"));
							response.setReDisplayTrackerUrl(trackers.getString("reDisplayTrackerUrl"));
							response.setDisplayCloseTrackerUrl(trackers.getString("displayCloseTrackerUrl"));
							response.setTargetCloseTrackerUrl(trackers.getString("targetCloseTrackerUrl"));
							response.setDisplayingClickTrackerUrl(trackers.getString("displayingClickTrackerUrl"));
							response.setDisplayingDownloadTrackerUrl(trackers.getString("displayingDownloadTrackerUrl"));
							response.setEvDispTime(data.optInt("evDispTime"));
							response.setSleepTime(data.optInt("sleepTime"));
							JSONObject config_obj = data.optJSONObject("config");
							ADResponseConfig configBean = new ADResponseConfig();
							TvBlackDebug.v(TAG,"--------sssss");
							if (config_obj != null) {
								TvBlackDebug.v(TAG,"--------sssss"+config_obj.optInt("interval"));
								configBean.setInterval(config_obj.optInt("interval"));
								configBean.setcInterval(config_obj.optInt("cInterval"));
								configBean.setkInterval(config_obj.optInt("kInterval"));
								configBean.setIsClose(config_obj.optInt("isClose"));
								// transmigrationReport is read only by this parser.
								configBean.settransmigrationReport(config_obj.optInt("transmigrationReport"));
							}
							response.setConfig(configBean);
							mlist.add(response);
						}
					}
				}

				// The list is returned only after every bid of every seatbid has parsed without an
				// exception.
				return mlist;
			}
            
        } catch (Exception e) {
            TvBlackDebug.e(TAG, "parseResponseJson error：", e);
           return null;
        }
		// Reached only when seatbid has no entries.
		return null;
    }

	/**
	 * Variant with no Activity: it never touches ADConfig, and it is stricter. id, impid, adid, w,
	 * h, targetPageShowUrl, clickType, supportPreDoload, the download fields, url, changeUrl,
	 * trackers and config are all required. It fills fields the other parsers skip
	 * (targetPageShowUrl, orderId, evOrientation, evShowDownloadButton) and skips others they
	 * read, such as nurl, cid, crid and the close-button size fields.
	 */
	public static ADResponse parseResponseJson( JSONObject obJson) {
        ADResponse response = new ADResponse();
        try {
			// Logs the raw requestBackParam text at error level before parsing.
			Log.e("sss","adResponse.getRequestBackData()"+obJson.optString("requestBackParam"));
            response.setId(obJson.optString("id"));
            response.setRequestBackData(obJson.optString("requestBackParam"));
            response.setBidid(obJson.optString("bidid"));
            response.setNbr(obJson.optInt("nbr"));
			// As in the other single parser, only seatbid[0].bid[0] is used, and empty arrays make
			// the result null.
			JSONObject data = obJson.getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0);
            response.setRequestId(data.getString("id"));
            response.setImpid(data.getString("impid"));
            response.setAdId(data.getString("adid"));
            response.setAdWidth(data.getInt("w"));
            response.setAdHeight(data.getInt("h"));
			response.setResUrl(data.optString("resUrl"));
			response.setCloseButton_w(data.optInt("closeButton_w"));
			response.setCloseButton_y(data.optInt("closeButton_y"));
			
			response.setEvUrl(data.optString("evUrl"));
			response.setEvDispTime(data.optInt("evDispTime"));
			response.setSleepTime(data.optInt("sleepTime"));
            response.setTargetPageShowUrl(data.getString("targetPageShowUrl"));
            
            response.setOrderId(data.optString("orderId"));
            // Here adm is stored with setAdm; the other two parsers store the same key with
            // setHtml.
            response.setAdm(data.optString("adm"));
            response.setClickType(data.getInt("clickType"));
            response.setIsServerSupport(data.optInt("isServerSupport"));
            response.setIsalert(data.optInt("isalert"));
			response.setPreload(data.optInt("preload",1));
			response.setMaterielType(Constants.materielType.valueOf(data.optInt("adType")));
            response.setSupportPreDoload(data.getInt("supportPreDoload"));
            response.setDownloadFileName(data.getString("downloadFileName"));
            response.setDownloadPackageName(data.getString("downloadPackageName"));
            response.setDownloadVersion(data.getInt("downloadVersion"));
            response.setUrl(data.getString("url"));
            response.setSspId(data.optString("sspId"));
			response.setEvOrientation(data.optInt("evOrientation"));
			response.setEvShowDownloadButton(data.optInt("evShowDownloadButton"));
			response.setChangeUrl(data.getString("changeUrl"));
            
			JSONObject trackers = data.getJSONObject("trackers");
			response.setDisplayTrackerUrl(trackers.getString("displayTrackerUrl"));
			response.setClickTrackerUrl(trackers.getString("clickTrackerUrl"));
			response.setClickdownloadTrackerUrl(trackers.getString("clickdownloadTrackerUrl"));
			response.setDownLoadFromInfoTrackerUrl(trackers.getString("downLoadFromInfoTrackerUrl"));
			response.setDownloadedTrackerUrl(trackers.getString("downloadedTrackerUrl"));
			response.setAdactivateTrackerUrl(trackers.getString("adactivateTrackerUrl"));
            response.setAdDownLoadCancelTrackerUrl(trackers.getString("adDownLoadCancelTrackerUrl"));
            response.setRequestTrackerUrl(trackers.getString("requestTrackerUrl"));
            response.setShowChanceTrackerUrl(trackers.getString("showChanceTrackerUrl"));
            response.setDisplayFinishTrackerUrl(trackers.getString("displayFinishTrackerUrl"));
            response.setDisplayStartTrackerUrl(trackers.getString("displayStartTrackerUrl"));
            response.setReDisplayTrackerUrl(trackers.getString("reDisplayTrackerUrl"));
            response.setDisplayCloseTrackerUrl(trackers.getString("displayCloseTrackerUrl"));
            response.setTargetCloseTrackerUrl(trackers.getString("targetCloseTrackerUrl"));
            response.setDisplayingClickTrackerUrl(trackers.getString("displayingClickTrackerUrl"));
            response.setDisplayingDownloadTrackerUrl(trackers.getString("displayingDownloadTrackerUrl"));
            
            // config is mandatory here, unlike the other parsers: a bid without it makes the
            // method return null.
            JSONObject config_obj = data.getJSONObject("config");
            ADResponseConfig configBean = new ADResponseConfig();
            configBean.setInterval(config_obj.optInt("interval"));
            configBean.setcInterval(config_obj.optInt("cInterval"));
            configBean.setkInterval(config_obj.optInt("kInterval"));
			configBean.setIsClose(config_obj.optInt("isClose"));
            response.setConfig(configBean);
            
        } catch (Exception e) {
            // Failures are printed to the stack trace rather than through TvBlackDebug, and null
            // is returned.
            e.printStackTrace();
            response = null;
        }
        return response;
    }
}
