package com.ixraren.statistic.play;

import com.ixraren.protocols.databean.VideoProps;

/** The values of a play start, definition change or failed play event. */
public class PlayStartInfo {
    public String videoId;
    public String vvid;
    public int ft;
    public String cdnIp;
    public int engineIndex;
    public String playType;
    public String channelId;
    public String channelName;
    public String programName;
    public long preparedTime;
    public int adDuration;
    public String playUrl;
    public String errorCode;
    public String vt;
    public String userType;
    public String typeName;
    public String sdkNm;
    public int sourceType;
    public boolean isDrm;
    public int drmLicense;
    public long drmLicenseTime;
    public int drmErrorCode;
    public String drmNemoId;
    public String collectionId;
    public String collectionTitle;

    public PlayStartInfo() {
    }

    public PlayStartInfo(VideoProps props) {
        if (props == null) {
            return;
        }
        videoId = props.videoId;
        vvid = props.vvid;
        ft = props.currentFt;
        cdnIp = props.cdnIP;
        playType = String.valueOf(props.playType);
        channelId = props.stationId;
        channelName = props.stationName;
        userType = props.userType;
        typeName = props.typeName;
        collectionId = props.collectionId;
        vt = String.valueOf(props.videoType);
    }
}
