/*
 * Holds one ad source's parsed settings: its SSP credentials, a numeric source code and tracking
 * URL lists for the request, request-success, impression and click stages. JsonObject2AdEntry
 * builds an entry from JSON. The request, request-success and impression list getters also act as
 * markers, so calling one records that its stage was reached, and isReq, isReqSucc and isImp read
 * that back.
 */
package com.zalranex.tvs.merge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdEntry {
    /**
     * sdk配置项
     */

    /**
     * appkey
     */
    String ssp_appkey;
    /**
     * 广告id
     */
    String ssp_pos;
    /**
     * 密钥
     */
    String ssp_secret;

    /**
     * These flags start false and flip only when the matching URL getter is called; nothing here
     * resets them.
     */
    boolean isReq;
    boolean isReqSucc;
    boolean isImp;

    List<String> req_succ_urls;
    List<String> req_urls;
    List<String> click_urls;
    List<String> imp_urls;
    int source;

    public AdEntry() {
        isReq = false;
        isReqSucc = false;
        isImp = false;
    }

    /**
     * Reading this list sets isReqSucc as a side effect, so call it only when those URLs are
     * actually being used.
     */
    public List<String> getReq_succ_urls() {
        isReqSucc = true;
        return req_succ_urls;
    }

    public List<String> getReq_urls() {
        isReq = true;
        return req_urls;
    }

    public List<String> getImp_urls() {
        isImp = true;
        return imp_urls;
    }

    public boolean isReq() {
        return isReq;
    }

    public boolean isReqSucc() {
        return isReqSucc;
    }

    public boolean isImp() {
        return isImp;
    }

    /**
     * Returns null on null input or when "name", "config" or any of the four URL arrays is missing
     * or mistyped, because the outer catch turns every such exception into null.
     */
    public static AdEntry JsonObject2AdEntry(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        AdEntry adEntry = null;
        try {
            adEntry = new AdEntry();
            String name = jo.getString("name");
            // Three name strings map to 0, 1 and 2; any other name leaves source at its default 0,
            // the same value as the first.
            if (name.equals("tvblack")) {
                adEntry.source = 0;
            } else if (name.equals("tencent")) {
                adEntry.source = 1;
            } else if (name.equals("Xiaomi")) {
                adEntry.source = 2;
            }
            JSONObject config = jo.getJSONObject("config");
            // Credential reads stop at the first missing key: if ssp_appkey is absent, ssp_pos and
            // ssp_secret stay null too, yet the entry is still returned.
            try {
                adEntry.ssp_appkey = config.getString("ssp_appkey");
                adEntry.ssp_pos = config.getString("ssp_pos");
                adEntry.ssp_secret = config.getString("ssp_secret");
            } catch (Exception e) {
            }
            // Each array is copied into a fresh list; an empty JSON array gives an empty list, not
            // null.
            JSONArray ja = jo.getJSONArray("req_succ_urls");
            adEntry.req_succ_urls = new ArrayList<String>();
            for (int i = 0; i < ja.length(); i++) {
                adEntry.req_succ_urls.add(ja.getString(i));
            }
            ja = jo.getJSONArray("req_urls");
            adEntry.req_urls = new ArrayList<String>();
            for (int i = 0; i < ja.length(); i++) {
                adEntry.req_urls.add(ja.getString(i));
            }
            ja = jo.getJSONArray("imp_urls");
            adEntry.imp_urls = new ArrayList<String>();
            for (int i = 0; i < ja.length(); i++) {
                adEntry.imp_urls.add(ja.getString(i));
            }
            ja = jo.getJSONArray("click_urls");
            adEntry.click_urls = new ArrayList<String>();
            for (int i = 0; i < ja.length(); i++) {
                adEntry.click_urls.add(ja.getString(i));
            }
            return adEntry;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
