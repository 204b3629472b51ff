/*
 * Holds one recommended programme's vid, channel name, programme name and start time, with getters
 * for all but the channel name, which only toString prints.
 */
package com.brivelia.live.entry;

public class RecommendEpg {
    private String vid;
    private String channelName;
    private String programName;
    private long startTime;

    public String getVid(){
        return this.vid;
    }

    public String getProgramName(){
        return this.programName;
    }
    public long getStartTime(){
        return this.startTime;
    }

    @Override
    public String toString() {
        return "RecommendEpg [vid=" + vid + ",channelName="+channelName+",programName="+programName+",startTime"+startTime+"]";
    }
}
