package com.brivelia.live.entry;

import java.util.ArrayList;

/**
 * Plain holder for one exit-screen entry. index is not set by the constructor and starts at 0.
 * exitLists is also not set there and stays null until it is assigned directly.
 */
public class ExitInfo {
    public int index=0;
    public int appId;
    public String icon;
    public String bg;
    public String title;
    public String titleId;
    public String subTitle;
    public String score;
    public String action;
    public String extras;
    public String pkname;
    public String apkurl;
    public String channelVid;
    public String appname;
    public String applogo;

    public ExitInfo(int appId, String icon, String bg, String title, String titleId, String subTitle, String score, String action, String extras,String pkname,String apkurl,String channelVid,String appname,String applogo) {
        this.appId = appId;
        this.icon = icon;
        this.bg = bg;
        this.title = title;
        this.titleId = titleId;
        this.subTitle = subTitle;
        this.score = score;
        this.action = action;
        this.extras = extras;
        this.pkname = pkname;
        this.apkurl = apkurl;
        this.channelVid=channelVid;
        this.appname=appname;
        this.applogo=applogo;
    }

    /**
     * Null until assigned. toString then prints "exitLists=null" rather than failing.
     */
    public ArrayList<ExitItem> exitLists;

    /**
     * Non-static inner class, so an ExitItem can only be built from an existing ExitInfo, as in
     * info.new ExitItem(...).
     */
    public class ExitItem {
        public String id;
        public String icon;
        public String bg;
        public String title;
        public String titleId;
        public String subTitle;
        public String score;
        public String action;

        public ExitItem(String id, String icon, String bg, String title, String titleId, String subTitle, String score, String action) {
            this.id = id;
            this.icon = icon;
            this.title = title;
            this.bg = bg;
            this.titleId = titleId;
            this.subTitle = subTitle;
            this.score = score;
            this.action = action;
        }

    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ExitInfo{");
        // The label here is "app" even though the field is appId. Anything that parses this output
        // depends on that label.
        sb.append("app=").append(appId);
        sb.append(", icon='").append(icon).append('\'');
        sb.append(", bg='").append(bg).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", titleId='").append(titleId).append('\'');
        sb.append(", subTitle='").append(subTitle).append('\'');
        sb.append(", score='").append(score).append('\'');
        sb.append(", action='").append(action).append('\'');
        sb.append(", extras='").append(extras).append('\'');
        sb.append(", pkname='").append(pkname).append('\'');
        sb.append(", apkurl='").append(apkurl).append('\'');
        sb.append(", channelVid='").append(channelVid).append('\'');
        sb.append(", appname='").append(appname).append('\'');
        sb.append(", applogo='").append(applogo).append('\'');
        sb.append(", exitLists=").append(exitLists);
        sb.append('}');
        return sb.toString();
    }
}
