/*
 * Holds one notice-bar entry and builds it from a JSON string. parse keeps only types 0 and 1 that
 * have a non-empty title, and returns null for anything else, including malformed JSON.
 */
package com.brivelia.player.notice;

import android.text.TextUtils;

import com.brivelia.dev.common.util.Logger;

import org.json.JSONObject;

/**
 * 公告栏
 */

public class NoticeBean {
    private static final String TAG = NoticeBean.class.getSimpleName();
    /**
     * Only 0 or 1 when built by parse. In NoticeManager, type 0 shows a single title, and type 1
     * shows a title, subtitle and description.
     */
    public int type;
    public String title;
    public String subTitle;
    public String desc;
    public String background;//背景图片url
    public String tag;//统计角标

    /**
     * When this is false and a background image is set, NoticeManager hides every text view.
     * NoticeManager forces it to true when there is no background.
     */
    public boolean showText;

    /**
     * Missing keys fall back to the opt defaults: 0, an empty string or false. A JSON with no type
     * field is therefore treated as type 0. For example, {"type":2,"title":"x"} reaches the
     * default branch and yields null.
     */
    public static NoticeBean parse(String json) {
        NoticeBean ret = null;
        try {
            Logger.log(TAG, "json = " + json);
            if (!TextUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                int type = obj.optInt("type");
                switch (type) {
                    case 0:
                    case 1:
                        String title = obj.optString("title");
                        String subTitle = obj.optString("subTitle");
                        String desc = obj.optString("desc");
                        String bg = obj.optString("bg");
                        String tag = obj.optString("tag");
                        boolean showText = obj.optBoolean("showText");

                        // A notice without a title is dropped. The break leaves ret null, so the
                        // caller gets null rather than an empty bean.
                        if (TextUtils.isEmpty(title)) break;

                        ret = new NoticeBean();
                        ret.type = type;
                        ret.title = title;
                        ret.subTitle = subTitle;
                        ret.desc = desc;
                        ret.background = bg;
                        ret.tag = tag;
                        ret.showText = showText;
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Malformed JSON throws from the JSONObject constructor, before ret is ever assigned,
            // so null is returned.
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public String toString() {
        // Leaves out background, tag and showText. NoticeManager uses it only in log lines.
        return "NoticeBean{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
