/*
 * Carries the data of one ad as a mutable bean: identifiers, size, material type, HTML and
 * resource links, download details, close-button layout, timing values and a nested
 * ADResponseConfig. Most event tracker lists are stored as the text of a JSON array and parsed
 * into a new String[] on each read, so the stored form stays a single string that can be handed
 * back raw. Text reaches a tracker field through a String setter that stores it unchecked. The
 * display and click trackers also have a String[] setter that serializes the array here. Malformed
 * text never makes a tracker getter throw; the getter returns an empty array instead.
 */
package com.zalranex.tvs.entity;

import com.zalranex.tvs.constants.Constants;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fields left unset keep Java defaults: null for strings and the config, and 0 for every int. A 0
 * read back therefore cannot tell a value sent as 0 from one that was never set.
 */
public class ADResponse {
    private String uuid;
    private String id;
    /**
     * The only field given a value at its declaration; it starts false and changes only through
     * setIsDisplayingDownload, with no link in this class to evShowDownloadButton.
     */
    private boolean isDisplayingDownload = false;

    public String getUuid()
    {
        return uuid;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    private String sspId;

    public String getSspId() {
        return sspId;
    }

    public void setSspId(String sspId) {
        this.sspId = sspId;
    }

    private int preload;

    public int getPreload() {
        return preload;
    }

    public void setPreload(int preload) {
        this.preload = preload;
    }

    private String requestId; // 用来标识这一个广告请求ID
    private String requestBackData;
    private String adId;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    private int adWidth;

    public int getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    private int adHeight;

    public int getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    public String getRequestBackData() {
        return requestBackData;
    }

    public void setRequestBackData(String requestBackData) {
        this.requestBackData = requestBackData;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    private Constants.materielType materielType;// 素材类型

    public Constants.materielType getMaterielType() {
        return materielType;
    }

    public void setMaterielType(Constants.materielType materielType) {
        this.materielType = materielType;
    }

    private String html;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    // 广告的目标Url
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // 广告资源Url
    private String resUrl;

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    // 视频素材资源Url
    private String evUrl;

    public String getEvUrl() {
        return evUrl;
    }

    public void setEvUrl(String evUrl) {
        this.evUrl = evUrl;
    }

    // 展现跟踪Url
    private String displayTrackerUrl;

    /**
     * Parses the stored text on every call and copies each element with getString into a new array
     * sized from the JSON length. For stored ["u1","u2"] the result has two entries, and changing
     * the returned array never alters the stored text.
     */
    public String[] getDisplayTrackerUrl() {
        String[] urls;
        // Any JSONException, from parsing or from reading one element, discards the whole list and
        // returns an empty array. It never returns a partial one, because urls is returned only
        // after the loop finishes.
        try {
            JSONArray jsonArray = new JSONArray(displayTrackerUrl);
            urls = new String[jsonArray.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = jsonArray.getString(i);
            }
            return urls;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    /**
     * Returns the stored text exactly as set, which may be null or text that getDisplayTrackerUrl
     * would turn into an empty array.
     */
    public String getDisplayTrackerUrlString() {
        return displayTrackerUrl;
    }

    /**
     * Stores the text without checking that it is a JSON array; a bad value only shows later, as
     * an empty result from getDisplayTrackerUrl.
     */
    public void setDisplayTrackerUrl(String displayTrackerUrl) {
        this.displayTrackerUrl = displayTrackerUrl;
    }

    /**
     * Serializes the array in order into JSON text, so {"a","b"} is stored as ["a","b"] and reads
     * back as the same two strings.
     */
    public void setDisplayTrackerUrl(String[] displayTrackerUrl) {
        JSONArray jsonArray = new JSONArray();
        try {
            // A null array throws NullPointerException at length; the catch turns that into stored
            // "[]", so a later read gives an empty array instead of failing.
            for (int i = 0; i < displayTrackerUrl.length; i++) {
                jsonArray.put(displayTrackerUrl[i]);
            }
            this.displayTrackerUrl = jsonArray.toString();
        } catch (Exception e) {
            this.displayTrackerUrl = "[]";
        }
    }


    // 点击跟踪Url
    private String clickTrackerUrl;

    /**
     * Same parse-and-copy as getDisplayTrackerUrl, over clickTrackerUrl; an empty result covers
     * both malformed text and an empty JSON list.
     */
    public String[] getClickTrackerUrl() {
        String[] urls;
        try {
            JSONArray jsonArray = new JSONArray(clickTrackerUrl);
            urls = new String[jsonArray.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = jsonArray.getString(i);
            }
            return urls;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    public String getClickTrackerUrlString() {
        return clickTrackerUrl;
    }


    /**
     * Mirrors the String[] display setter: elements are put in array order, and a null array ends
     * as stored "[]".
     */
    public void setClickTrackerUrl(String[] clickTrackerUrls) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < clickTrackerUrls.length; i++) {
                jsonArray.put(clickTrackerUrls[i]);
            }
            this.clickTrackerUrl = jsonArray.toString();
        } catch (Exception e) {
            this.clickTrackerUrl = "[]";
        }
    }

    /**
     * Raw text overload, stored as given with no check. Unlike the array overload, it can leave
     * text in the field that reads back as an empty array.
     */
    public void setClickTrackerUrl(String clickTrackerUrl) {
        this.clickTrackerUrl = clickTrackerUrl;
    }

    // 点击类型
    private int clickType;

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    // 是否支持预下载
    private int supportPreDoload;

    public int getSupportPreDoload() {
        return supportPreDoload;
    }

    public void setSupportPreDoload(int supportPreDoload) {
        this.supportPreDoload = supportPreDoload;
    }

    // 下载文件名
    private String downloadFileName;

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    // 下载完成后 用来安装校验包名
    private String downloadPackageName;

    public String getDownloadPackageName() {
        return downloadPackageName;
    }

    public void setDownloadPackageName(String downloadPackageName) {
        this.downloadPackageName = downloadPackageName;
    }

    // 下载完成后 用来安装校验版本
    private int downloadVersion;

    public int getDownloadVersion() {
        return downloadVersion;
    }

    public void setDownloadVersion(int downloadVersion) {
        this.downloadVersion = downloadVersion;
    }

    /**
     * Like the other int flags here, kept as an int rather than a boolean and 0 when never set;
     * nothing in this class gives meaning to other values.
     */
    private int isServerSupport;

    public int getIsServerSupport() {
        return isServerSupport;
    }

    public void setIsServerSupport(int isServerSupport) {
        this.isServerSupport = isServerSupport;
    }

    /**
     * Accessors for these five fields come further down. closeButton_w and closeButton_y are
     * separate fields from closeButtonWidth and closeButtonHeight, so setting one pair does not
     * change the other.
     */
    private int nbr;
    private String impid;
    private String nurl;
    private int closeButton_w;
    private int closeButton_y;

    private String cid;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    private String crid;

    public String getCrid() {
        return crid;
    }

    public void setCrid(String crid) {
        this.crid = crid;
    }

    private String appStoreId;

    public String getAppStoreId() {
        return appStoreId;
    }

    public void setAppStoreId(String appStoreId) {
        this.appStoreId = appStoreId;
    }

    private int isalert;

    public int getIsalert() {
        return isalert;
    }

    public void setIsalert(int isalert) {
        this.isalert = isalert;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String bidid;

    public String getBidid() {
        return bidid;
    }

    public void setBidid(String bidid) {
        this.bidid = bidid;
    }

    public int getNbr() {
        return nbr;
    }

    public void setNbr(int nbr) {
        this.nbr = nbr;
    }

    public String getImpid() {
        return impid;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }

    public String getNurl() {
        return nurl;
    }

    public void setNurl(String nurl) {
        this.nurl = nurl;
    }

    public int getCloseButton_w() {
        return closeButton_w;
    }

    public void setCloseButton_w(int closeButton_w) {
        this.closeButton_w = closeButton_w;
    }

    public int getCloseButton_y() {
        return closeButton_y;
    }

    public void setCloseButton_y(int closeButton_y) {
        this.closeButton_y = closeButton_y;
    }


    /**
     * Held by reference: getConfig hands back the same ADResponseConfig instance, so changes made
     * through it are seen by every holder of this response. It is null until setConfig is called.
     */
    private ADResponseConfig config;

    public ADResponseConfig getConfig() {
        return config;
    }

    public void setConfig(ADResponseConfig config) {
        this.config = config;
    }

    /**
     * From here on the tracker lists have only a String setter, so callers must supply JSON array
     * text themselves. The array getters below follow the same parse rule as getDisplayTrackerUrl.
     */
    private String clickdownloadTrackerUrl;

    public String[] getClickdownloadTrackerUrl() {
        String[] urls;
        try {
            JSONArray jsonArray = new JSONArray(clickdownloadTrackerUrl);
            urls = new String[jsonArray.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = jsonArray.getString(i);
            }
            return urls;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    public void setClickdownloadTrackerUrl(String clickdownloadTrackerUrl) {
        this.clickdownloadTrackerUrl = clickdownloadTrackerUrl;
    }

    private String downLoadFromInfoTrackerUrl;

    /**
     * Same parse and empty-on-error rule; the result is rebuilt each call, so every call pays for
     * a fresh parse.
     */
    public String[] getDownLoadFromInfoTrackerUrl() {
        String[] urls;
        try {
            JSONArray jsonArray = new JSONArray(downLoadFromInfoTrackerUrl);
            urls = new String[jsonArray.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = jsonArray.getString(i);
            }
            return urls;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    public void setDownLoadFromInfoTrackerUrl(String downLoadFromInfoTrackerUrl) {
        this.downLoadFromInfoTrackerUrl = downLoadFromInfoTrackerUrl;
    }


    private String downloadedTrackerUrl;

    public String[] getDownloadedTrackerUrl() {
        String[] urls;
        try {
            JSONArray jsonArray = new JSONArray(downloadedTrackerUrl);
            urls = new String[jsonArray.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = jsonArray.getString(i);
            }
            return urls;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    public void setDownloadedTrackerUrl(String downloadedTrackerUrl) {
        this.downloadedTrackerUrl = downloadedTrackerUrl;
    }


    private String adactivateTrackerUrl;

    /**
     * Parses adactivateTrackerUrl the same way; each call builds a new array, so two calls return
     * distinct but equal arrays.
     */
    public String[] getAdactivateTrackerUrl() {
        String[] urls;
        try {
            JSONArray jsonArray = new JSONArray(adactivateTrackerUrl);
            urls = new String[jsonArray.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = jsonArray.getString(i);
            }
            return urls;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    public void setAdactivateTrackerUrl(String adactivateTrackerUrl) {
        this.adactivateTrackerUrl = adactivateTrackerUrl;
    }

    private String adDownLoadCancelTrackerUrl;

    public String[] getAdDownLoadCancelTrackerUrl() {
        String[] urls;
        try {
            JSONArray jsonArray = new JSONArray(adDownLoadCancelTrackerUrl);
            urls = new String[jsonArray.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = jsonArray.getString(i);
            }
            return urls;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    public void setAdDownLoadCancelTrackerUrl(String adDownLoadCancelTrackerUrl) {
        this.adDownLoadCancelTrackerUrl = adDownLoadCancelTrackerUrl;
    }

    /**
     * 请求跟踪url
     */
    private String requestTrackerUrl;

    private String adm; // 广告对象


    /**
     * Parses requestTrackerUrl per call; an empty array may mean malformed text or an empty list,
     * since both look the same to the caller.
     */
    public String[] getRequestTrackerUrl() {
        String[] urls;
        try {
            JSONArray jsonArray = new JSONArray(requestTrackerUrl);
            urls = new String[jsonArray.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = jsonArray.getString(i);
            }
            return urls;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    public void setRequestTrackerUrl(String requestTrackerUrl) {
        this.requestTrackerUrl = requestTrackerUrl;
    }


    /**
     * 展示几率
     */
    private String showChanceTrackerUrl;

    /**
     * Same rule for showChanceTrackerUrl; there is no raw-text getter, so the stored string cannot
     * be read back unparsed.
     */
    public String[] getShowChanceTrackerUrl() {
        String[] urls;
        try {
            JSONArray jsonArray = new JSONArray(showChanceTrackerUrl);
            urls = new String[jsonArray.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = jsonArray.getString(i);
            }
            return urls;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    public void setShowChanceTrackerUrl(String showChanceTrackerUrl) {
        this.showChanceTrackerUrl = showChanceTrackerUrl;
    }


    /**
     * 更多按钮
     */
    private String changeUrl;

    public String getChangeUrl() {
        return changeUrl;
    }

    public void setChangeUrl(String changeUrl) {
        this.changeUrl = changeUrl;
    }


    /**
     * 关闭图标所在位置
     */
    private int closeButtonPosition;

    public int getCloseButtonPosition() {
        return closeButtonPosition;
    }

    public void setCloseButtonPosition(int closeButtonPosition) {
        this.closeButtonPosition = closeButtonPosition;
    }

    /**
     * 关闭的图标宽
     */
    private int closeButtonWidth;

    public int getCloseButtonWidth() {
        return closeButtonWidth;
    }

    public void setCloseButtonWidth(int closeButtonWidth) {
        this.closeButtonWidth = closeButtonWidth;
    }

    /**
     * 关闭图标的高
     */
    private int closeButtonHeight;

    public int getCloseButtonHeight() {
        return closeButtonHeight;
    }

    public void setCloseButtonHeight(int closeButtonHeight) {
        this.closeButtonHeight = closeButtonHeight;
    }

    /**
     * 视频广告的预播放时间
     */
    private int evDispTime;

    public int getEvDispTime() {
        return evDispTime;
    }

    public void setEvDispTime(int evDispTime) {
        this.evDispTime = evDispTime;
    }

    /**
     * 间休时间
     */
    private int sleepTime;

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    /**
     * 目标页面进入显示跟踪
     */
    private String targetPageShowUrl;

    /**
     * One of two readers of targetPageShowUrl; getTargetPageShowUrlString near the end returns the
     * same text without parsing.
     */
    public String[] getTargetPageShowUrl() {
        String[] urls;
        try {
            JSONArray jsonArray = new JSONArray(targetPageShowUrl);
            urls = new String[jsonArray.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = jsonArray.getString(i);
            }
            return urls;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    public void setTargetPageShowUrl(String targetPageShowUrl) {
        this.targetPageShowUrl = targetPageShowUrl;
    }

    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAdm() {
        return adm;
    }

    public void setAdm(String adm) {
        this.adm = adm;
    }
    
    private int evOrientation;
    public int getEvOrientation() {
        return evOrientation;
    }

    public void setEvOrientation(int evOrientation) {
        this.evOrientation = evOrientation;
    }
    
    private int evShowDownloadButton; // 是否显示下载按钮
 
    public int getEvShowDownloadButton() {
        return evShowDownloadButton;
    }

    public void setEvShowDownloadButton(int evShowDownloadButton) {
        this.evShowDownloadButton = evShowDownloadButton;
    }

    /**
     * Boolean getter named without a get prefix, while its setter is setIsDisplayingDownload; both
     * touch the same field declared at the top.
     */
    public boolean isDisplayingDownload() {
        return isDisplayingDownload;
    }

    public void setIsDisplayingDownload(boolean displayingDownload) {
        this.isDisplayingDownload = displayingDownload;
    }
    
    /**
     * 视频开始播放时展示跟踪
     */
    private String displayStartTrackerUrl;
    /**
     * Same parse-and-copy rule as the other tracker getters, reading displayStartTrackerUrl and
     * staying silent on error.
     */
    public String[] getDisplayStartTrackerUrl() {
        String[] urls;
        try {
            JSONArray jsonArray = new JSONArray(displayStartTrackerUrl);
            urls = new String[jsonArray.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = jsonArray.getString(i);
            }
            return urls;
        } catch (JSONException e) {
            return new String[0];
        }
    }
    /**
     * Stored unvalidated; only getDisplayStartTrackerUrl reads it back, parsing it on every call.
     */
    public void setDisplayStartTrackerUrl(String displayStartTrackerUrl){
        this.displayStartTrackerUrl = displayStartTrackerUrl;
    }
    
    /**
     * 视频播放完成时展示跟踪
     */
    private String displayFinishTrackerUrl;
    public String[] getDisplayFinishTrackerUrl() {
        String[] urls;
        try {
            JSONArray jsonArray = new JSONArray(displayFinishTrackerUrl);
            urls = new String[jsonArray.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = jsonArray.getString(i);
            }
            return urls;
        } catch (JSONException e) {
            return new String[0];
        }
    }
    
    /**
     * Stored unvalidated and read back only as an array, through getDisplayFinishTrackerUrl.
     */
    public void setDisplayFinishTrackerUrl(String displayFinishTrackerUrl){
        this.displayFinishTrackerUrl = displayFinishTrackerUrl;
    }
    
    /**
     * 二次展现跟踪
     */
    private String reDisplayTrackerUrl;
    /**
     * Same silent parse rule as the earlier tracker getters, over reDisplayTrackerUrl.
     */
    public String[] getReDisplayTrackerUrl() {
        String[] urls;
        try {
            JSONArray jsonArray = new JSONArray(reDisplayTrackerUrl);
            urls = new String[jsonArray.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = jsonArray.getString(i);
            }
            return urls;
        } catch (JSONException e) {
            return new String[0];
        }
    }
    
    public void setReDisplayTrackerUrl(String reDisplayTrackerUrl){
        this.reDisplayTrackerUrl = reDisplayTrackerUrl;
    }
    
    
    /**
     * 展示关闭跟踪数组
     */
    public String displayCloseTrackerUrl;
    /**
     * This getter and the next three differ from the earlier ones by printing the stack trace to
     * standard error before returning an empty array. The field above is public, so it can also be
     * assigned directly without the setter, but reads still go through this parse.
     */
    public String[] getDisplayCloseTrackerUrl(){
        String[] urls;
        try {
            JSONArray jsonArray = new JSONArray(displayCloseTrackerUrl);
            urls = new String[jsonArray.length()];
            for(int i = 0; i< urls.length; i++){
                urls[i] = jsonArray.getString(i);
            }
            return urls;
            
        }catch (JSONException e) {
            e.printStackTrace();
            return new String[0];
        }
    }
    
  
    public void setDisplayCloseTrackerUrl(String displayCloseTrackerUrl){
        this.displayCloseTrackerUrl = displayCloseTrackerUrl;
    }
    
    
    /**
     * 展示中点击跟踪数组
     */
    private String displayingClickTrackerUrl;
    /**
     * Parses displayingClickTrackerUrl per call, printing the trace and returning an empty array
     * on any JSONException.
     */
    public String[] getDisplayingClickTrackerUrl(){
        String[] urls;
        try {
            JSONArray jsonArray = new JSONArray(displayingClickTrackerUrl);
            urls = new String[jsonArray.length()];
            for(int i = 0; i< urls.length; i++){
                urls[i] = jsonArray.getString(i);
            }
            return urls;
            
        }catch (JSONException e) {
            e.printStackTrace();
            return new String[0];
        }
    }
    
  
    public void setDisplayingClickTrackerUrl(String displayingClickTrackerUrl){
        this.displayingClickTrackerUrl = displayingClickTrackerUrl;
    }
    
    
    /**
     * 展示中下载跟踪数组
     */
    private String displayingDownloadTrackerUrl;
    /**
     * Same printing parse as the two getters above, over displayingDownloadTrackerUrl.
     */
    public String[] getDisplayingDownloadTrackerUrl(){
        String[] urls;
        try {
            JSONArray jsonArray = new JSONArray(displayingDownloadTrackerUrl);
            urls = new String[jsonArray.length()];
            for(int i = 0; i< urls.length; i++){
                urls[i] = jsonArray.getString(i);
            }
            return urls;
            
        }catch (JSONException e) {
            e.printStackTrace();
            return new String[0];
        }
    }
    
  
    public void setDisplayingDownloadTrackerUrl(String displayingDownloadTrackerUrl){
        this.displayingDownloadTrackerUrl = displayingDownloadTrackerUrl;
    }
    /**
     * 目标页面关闭跟踪数组
     */
    private String targetCloseTrackerUrl;
    /**
     * Last of the printing getters; reads targetCloseTrackerUrl with the same empty-on-error
     * result.
     */
    public String[] getTargetCloseTrackerUrl(){
        String[] urls;
        try {
            JSONArray jsonArray = new JSONArray(targetCloseTrackerUrl);
            urls = new String[jsonArray.length()];
            for(int i = 0; i< urls.length; i++){
                urls[i] = jsonArray.getString(i);
            }
            return urls;
            
        }catch (JSONException e) {
            e.printStackTrace();
            return new String[0];
        }
    }
    
  
    public void setTargetCloseTrackerUrl(String targetCloseTrackerUrl){
        this.targetCloseTrackerUrl = targetCloseTrackerUrl;
    }
    
    
    /**
     * 视频广告缓存在本地的路径
     */
    private String mediaPath;

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }
    
    
    /**
     * 视频播放完成时展示跟踪
     */
    private String displayOverTrackerUrl;
    /**
     * Only the raw text of displayOverTrackerUrl is exposed; this class has no array reader for
     * it, so it is never checked as JSON here.
     */
    public String getDisplayOverTrackerUrlString()
    {
        return displayOverTrackerUrl;
    }
    /**
     * Stored unvalidated, like the other String tracker setters.
     */
    public void setDisplayOverTrackerUrl(String displayOverTrackerUrl){
        this.displayOverTrackerUrl = displayOverTrackerUrl;
    }
    
    /**
     * Raw counterpart of getTargetPageShowUrl, returning the stored text with no parsing, so the
     * result may be null or malformed.
     */
    public String getTargetPageShowUrlString()
    {
        return targetPageShowUrl;
    }
    
    
    /**
     * Plain int with no range check, 0 until set; the setter's underscore parameter lets it assign
     * without using this.
     */
    private int forcedDisplayTime;
    public int getForcedDisplayTime()
    {
        return forcedDisplayTime;
    }
    
    public void setForcedDisplayTime(int _forcedDisplayTime)
    {
        forcedDisplayTime = _forcedDisplayTime;
    }
}
