package com.brivelia.advertisement.popupad.model;

import org.json.JSONObject;

/**
 * One pop-up ad as the plug-in hands it out (getPopupAdJsonObject). type: 0 normal image, 1 movie,
 * 2 app, 3 goods. isLeft 1 puts the normal ad on the left. countdownTime and showDelay are
 * seconds, repeatInterval milliseconds (0 = shown once); score is out of 10.
 */
public class PopupAdData {
    public int type;
    public int isLeft;
    public int countdownTime;
    public int repeatInterval;
    public int showDelay;
    public String adId;
    public String action;
    public String description;
    public String downloadUrl;
    public String downloads;
    public String iconUrl;
    public String imageUrl;
    public String name;
    public String noticeParam;
    public String packageName;
    public String params;
    public String score;
    public String size;
    public String title;
    public String url;
    public String vid;

    public PopupAdData(JSONObject json) {
        type = json.optInt("type");
        isLeft = json.optInt("isLeft");
        countdownTime = json.optInt("countdownTime");
        repeatInterval = json.optInt("repeatInterval");
        showDelay = json.optInt("showDelay");
        adId = text(json, "adId");
        action = text(json, "action");
        description = text(json, "description");
        downloadUrl = text(json, "downloadUrl");
        downloads = text(json, "downloads");
        iconUrl = text(json, "iconUrl");
        imageUrl = text(json, "imageUrl");
        name = text(json, "name");
        noticeParam = text(json, "noticeParam");
        packageName = text(json, "packageName");
        params = text(json, "params");
        score = text(json, "score");
        size = text(json, "size");
        title = text(json, "title");
        url = text(json, "url");
        vid = text(json, "vid");
    }

    /** A missing or null key reads as null, so the views keep their text. */
    private static String text(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
