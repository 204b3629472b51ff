package com.ixraren.protocols.databean.epg.bean;

import java.util.ArrayList;
import java.util.List;

/** A video and its episodes, from the detail service. */
public class ListVideoBean {
    public int id;
    public String title;
    public String description;
    public String type;
    public String typename;
    public String setctionid;
    public int vt;
    public int totalCount;
    public int currentCount;
    public List<SimpleVideoBean> list = new ArrayList<SimpleVideoBean>();
    private Object epgVideoBean;

    public void setEpgVideoBean(Object epgVideoBean) {
        this.epgVideoBean = epgVideoBean;
    }

    @Override
    public String toString() {
        return "ListVideoBean[id=" + id + ", title=" + title + ", type=" + type + ", list=" + list + "]";
    }
}
