package com.ixraren.protocols.databean.epg.bean;

import java.util.List;

/** Events of a live match (gson-mapped). */
public class LiveEventBean {
    private DataBean data;
    private long timeSpan;

    public DataBean getData() {
        return data;
    }

    public long getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            public String eventType;
            public String eventTime;
            public String description;
        }
    }
}
