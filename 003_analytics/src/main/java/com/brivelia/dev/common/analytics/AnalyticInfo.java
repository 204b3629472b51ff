package com.brivelia.dev.common.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics record (a page visit or an event): the row VstAnalyticDb stores and TestAnalytic posts.
 */
public class AnalyticInfo {

    private String analyticId;
    private String action;
    private String data;
    private String currentPage;
    private String prePage;
    private String verName;
    private String verCode;
    private String ip;
    private String isp;
    private String country;
    private String area;
    private String region;
    private String city;
    private String customUuid;
    private String anylstVer;
    private String session;
    private String entry;
    private String entryId;
    private String topic;
    private String topicId;
    private String topicCid;
    private String topicType;
    private String nameId;
    private String pageCode;
    private long startTime;
    private long endTime;
    private boolean touch;
    private boolean isVip;
    private boolean ignoreEntry;

    public String getAnalyticId() {
        return analyticId;
    }

    public void setAnalyticId(String analyticId) {
        this.analyticId = analyticId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getPrePage() {
        return prePage;
    }

    public void setPrePage(String prePage) {
        this.prePage = prePage;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public String getVerCode() {
        return verCode;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCustomUuid() {
        return customUuid;
    }

    public void setCustomUuid(String customUuid) {
        this.customUuid = customUuid;
    }

    public String getAnylstVer() {
        return anylstVer;
    }

    public void setAnylstVer(String anylstVer) {
        this.anylstVer = anylstVer;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicCid() {
        return topicCid;
    }

    public void setTopicCid(String topicCid) {
        this.topicCid = topicCid;
    }

    public String getTopicType() {
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public String getNameId() {
        return nameId;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isTouch() {
        return touch;
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public boolean isIgnoreEntry() {
        return ignoreEntry;
    }

    public void setIgnoreEntry(boolean ignoreEntry) {
        this.ignoreEntry = ignoreEntry;
    }

    /** The record as the analytics server takes it; the event data is merged in by the sender. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("analyticId", analyticId);
            json.put("action", action);
            json.put("currentPage", currentPage);
            json.put("prePage", prePage);
            json.put("verName", verName);
            json.put("verCode", verCode);
            json.put("ip", ip);
            json.put("isp", isp);
            json.put("country", country);
            json.put("area", area);
            json.put("region", region);
            json.put("city", city);
            json.put("customUuid", customUuid);
            json.put("anylstVer", anylstVer);
            json.put("session", session);
            json.put("entry", entry);
            json.put("entryId", entryId);
            json.put("topic", topic);
            json.put("topicId", topicId);
            json.put("topicCid", topicCid);
            json.put("topicType", topicType);
            json.put("nameId", nameId);
            json.put("pageCode", pageCode);
            json.put("startTime", startTime);
            json.put("endTime", endTime);
            json.put("touch", touch);
            json.put("isVip", isVip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
