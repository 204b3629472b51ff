package com.ixraren.protocols.databean.epg.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One programme or video of a list. url holds the play id (a String) until a data builder
 * replaces it. extra holds the reader's additional values by index.
 */
public class SimpleVideoBean<T> implements Cloneable, Serializable {
    public T url;
    public String title;
    public String beginTime;
    public String endTime;
    public int videoType;
    public int vt;
    public String coverUrl;
    public String columnTitle;
    public String createTime;
    public String date;
    public String[] extra;

    @Override
    public SimpleVideoBean clone() throws CloneNotSupportedException {
        SimpleVideoBean bean = (SimpleVideoBean) super.clone();
        if (extra != null) {
            bean.extra = extra.clone();
        }
        return bean;
    }

    @Override
    public String toString() {
        return "SimpleVideoBean{url=" + url + ", title=" + title + ", beginTime=" + beginTime + ", endTime=" + endTime
                + ", videoType=" + videoType + ", vt=" + vt + ", extra=" + Arrays.toString(extra) + "}";
    }
}
