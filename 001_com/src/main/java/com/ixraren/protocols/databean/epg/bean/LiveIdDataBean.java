package com.ixraren.protocols.databean.epg.bean;

public class LiveIdDataBean {
    public String liveId;
    public String programId;
    public String thirdId;
}
