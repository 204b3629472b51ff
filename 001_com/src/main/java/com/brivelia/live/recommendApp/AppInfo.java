/*
 * Holds one recommended app read from a JSON object, along with the download status and download
 * task that the recommendation list sets on it while the user downloads and installs the app. The
 * star rating is derived from the mark text once, at construction.
 */
package com.brivelia.live.recommendApp;

import android.content.Context;

import com.brivelia.live.util.ApkDownloader;

import org.json.JSONObject;

public class AppInfo {
    private String uuid;
    private String name;
    private String logo;
    private String mark;
    private int versionNum;
    private String url;//下载地址
    private String packageName;//应用包名
    private ApkDownloader downloadTask;//下载任务
    /**
     * Status code that the list view sets; it starts at 0 until setStatus changes it to 1, 2 or 3.
     */
    private int status;
    private String md5;//安装文件MD5
    private float rating;

    public AppInfo(JSONObject object) {
        this.packageName = object.optString("package");
        this.name = object.optString("name");
        this.logo = object.optString("logo");
        this.mark = object.optString("mark");
        this.uuid = object.optString("uuid");
        try {
            // A missing or non-numeric versionNum throws here, since optString gives an empty
            // string for a missing key, and versionNum stays 0.
            this.versionNum = Integer.parseInt(object.optString("versionNum"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        this.rating = parseRating(this.mark);
        this.url = object.optString("url");
        this.md5 = object.optString("md5");
    }

    /**
     * Turns a 0–10 mark into a 0–5 rating. Unparsable text falls back to 8.5, and the value is
     * clamped to 0..10 and halved, so "7.4" gives 3.7, "abc" gives 4.25 and "12" gives 5.
     */
    public float parseRating(String mark) {
        float f;
        try {
            f = Float.parseFloat(mark);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            f = 8.5f;
        }
        f = f < 0 ? 0 : f;
        f = f > 10 ? 10 : f;
        return f / 2;
    }

    public String getApkPath(Context context) {
        // The cached APK name is the package name with dots replaced by underscores, so package
        // a.b.c maps to <cacheDir>/a_b_c.apk.
        return new StringBuilder().append(context.getCacheDir()).append("/").append(packageName.replace(".", "_")).append(".apk").toString();
    }

    public float getRating() {
        return rating;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public String getMark() {
        return mark;
    }

    public ApkDownloader getDownloadTask() {
        return downloadTask;
    }

    public int getVersionNum() {
        return versionNum;
    }

    public void setDownloadTask(ApkDownloader downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("name:").append(this.name);
        sb.append("\nicon:").append(this.logo);
        sb.append("\nurl:").append(this.url);
        sb.append("\nuuid:").append(this.uuid);
        sb.append("\nmark:").append(this.mark);
        sb.append("\nuuid:").append(this.uuid);
        sb.append("\nversionNum:").append(this.versionNum);
        return sb.toString();
    }
}
