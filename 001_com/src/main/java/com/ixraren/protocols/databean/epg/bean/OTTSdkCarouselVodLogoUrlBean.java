package com.ixraren.protocols.databean.epg.bean;

public class OTTSdkCarouselVodLogoUrlBean {
    public static class DataBean {
        public String url;
    }

    public DataBean data;
}
