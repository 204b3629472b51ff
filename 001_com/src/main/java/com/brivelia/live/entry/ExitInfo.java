package com.brivelia.live.entry;

import java.util.ArrayList;

/**
 * Plain holder for one exit-screen entry. index is not set by the constructor and starts at 0.
 * items is also not set there and stays null until it is assigned directly.
 */
public class ExitInfo {
    public int index=0;
    public int type;
    public String icon;
    public String bigPicture;
    public String background;
    public String title;
    public String titleId;
    public String subtitle;
    public String score;
    public String action;
    public String params;
    public String packageName;
    public String downloadUrl;
    public String vid;
    public String appName;
    public String appIcon;
    /**
     * 1 puts the focus on the recommendation instead of the exit button.
     */
    public int defaultFocus;

    public ExitInfo(int type, String icon, String bigPicture, String background, String title, String titleId, String subtitle, String score, String action, String params,String packageName,String downloadUrl,String vid,String appName,String appIcon) {
        this.type = type;
        this.icon = icon;
        this.bigPicture = bigPicture;
        this.background = background;
        this.title = title;
        this.titleId = titleId;
        this.subtitle = subtitle;
        this.score = score;
        this.action = action;
        this.params = params;
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.vid=vid;
        this.appName=appName;
        this.appIcon=appIcon;
    }

    /**
     * Null until assigned. toString then prints "items=null" rather than failing.
     */
    public ArrayList<RecommendItem> items;

    /**
     * Non-static inner class, so a RecommendItem can only be built from an existing ExitInfo, as in
     * info.new RecommendItem(...).
     */
    public class RecommendItem {
        public String image;
        public String title;
        public String titleId;
        public String subtitle;
        public String score;
        public String action;
        public String params;
        public String packageName;

        public RecommendItem(String image, String title, String titleId, String subtitle, String score, String action, String params, String packageName) {
            this.image = image;
            this.title = title;
            this.titleId = titleId;
            this.subtitle = subtitle;
            this.score = score;
            this.action = action;
            this.params = params;
            this.packageName = packageName;
        }

    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ExitInfo{");
        // The label here is "app", the key of the exit JSON that type is read from. Anything that
        // parses this output depends on that label.
        sb.append("app=").append(type);
        sb.append(", icon='").append(icon).append('\'');
        sb.append(", bigPicture='").append(bigPicture).append('\'');
        sb.append(", background='").append(background).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", titleId='").append(titleId).append('\'');
        sb.append(", subtitle='").append(subtitle).append('\'');
        sb.append(", score='").append(score).append('\'');
        sb.append(", action='").append(action).append('\'');
        sb.append(", params='").append(params).append('\'');
        sb.append(", packageName='").append(packageName).append('\'');
        sb.append(", downloadUrl='").append(downloadUrl).append('\'');
        sb.append(", vid='").append(vid).append('\'');
        sb.append(", appName='").append(appName).append('\'');
        sb.append(", appIcon='").append(appIcon).append('\'');
        sb.append(", items=").append(items);
        sb.append('}');
        return sb.toString();
    }
}
