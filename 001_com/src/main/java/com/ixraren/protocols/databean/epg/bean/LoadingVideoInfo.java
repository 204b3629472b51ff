package com.ixraren.protocols.databean.epg.bean;

/** What the view shows while a programme is loading. */
public class LoadingVideoInfo {
    public String title;
    public String coverUrl;
    public int videoType;
}
