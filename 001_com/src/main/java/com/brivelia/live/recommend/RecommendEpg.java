/*
 * Data holder for one recommended programme entry. Nothing here sets its fields; they are read
 * through three getters and toString.
 */
package com.brivelia.live.recommend;

public final class RecommendEpg {
    private String vid;

    private String channelName;

    private String programName;

    private long startTime;

    public final String getVid() {
        return vid;
    }

    public final String getProgramName() {
        return programName;
    }

    public final long getStartTime() {
        return startTime;
    }

    @Override
    public final String toString() {
        return "RecommendEpg [vid=" + vid + ",channelName=" + channelName
                + ",programName=" + programName + ",startTime" + startTime + "]";
    }


}
