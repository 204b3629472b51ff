package com.ixraren.protocols.databean;

import com.ixraren.protocols.databean.epg.bean.VideoBean;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.MediaType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the statistics messengers report about the video being played, gathered from the play
 * parameters, the EPG data and the player's info.
 */
public class VideoProps {
    public boolean needSend = true;
    public String vvid;
    public String videoId;
    public String collectionId;
    public String sectionId;
    public String sectionTitle;
    public int videoType;
    public String typeId;
    public String typeName;
    public String videoLog;
    public String userType;
    public String appId;
    public String apkName;
    public String platform;
    public String channel;
    public String traceId;
    public String stationId;
    public String stationName;
    public int playType;
    public int duration;
    public int mediaType;
    public int currentFt;
    public int bitrate;
    public int bwType;
    public String cdnIP;
    public boolean isDrm;
    public int seekType = -1;
    public String errorCode;
    public String playXml;
    public IPlayer.StopType stopType;
    public WeakReference<MediaPlayInfo> mediaPlayInfo;
    public int p2psdk_err;
    public List<P2PSdkErrorInfo> p2psdk_err_info = new ArrayList<P2PSdkErrorInfo>();
    private String clid;
    private boolean collection;

    public VideoProps setBaseProps(String vvid, String videoId) {
        this.vvid = vvid;
        this.videoId = videoId;
        return this;
    }

    public VideoProps setCarouselProps(String stationId, String stationName) {
        this.stationId = stationId;
        this.stationName = stationName;
        return this;
    }

    public VideoProps setAdProps(String clid, String sectionId, String channel, String sectionTitle) {
        this.clid = clid;
        this.sectionId = sectionId;
        if (channel != null && channel.length() > 0) {
            this.channel = channel;
        }
        this.sectionTitle = sectionTitle;
        return this;
    }

    public VideoProps setEpgProps(String collectionId, String collectionTitle, String typeId, String typeName, String videoLog,
                                  int playType, int duration, String videoType, String videoId) {
        this.collectionId = collectionId;
        this.typeId = typeId;
        this.typeName = typeName;
        this.videoLog = videoLog;
        this.playType = playType;
        this.duration = duration;
        this.mediaType = "3".equals(videoType) ? MediaType.VOD.ordinal() : MediaType.LIVE.ordinal();
        try {
            this.videoType = videoType == null ? 0 : Integer.parseInt(videoType);
        } catch (NumberFormatException e) {
            this.videoType = 0;
        }
        if (videoId != null && videoId.length() > 0) {
            this.videoId = videoId;
        }
        return this;
    }

    public VideoProps setCollection(boolean collection) {
        this.collection = collection;
        return this;
    }

    /** Takes the app's play parameters. */
    public VideoProps setAppProps(HashMap<String, String> params) {
        if (params != null) {
            appId = params.get("appid");
            platform = params.get("appplt");
            if (params.get("channel_id") != null) {
                channel = params.get("channel_id");
            }
            userType = params.get("userType");
            apkName = params.get("apkName");
            traceId = params.get("traceId");
        }
        return this;
    }

    public VideoProps setVideoBean(VideoBean videoBean) {
        if (videoBean != null && videoBean.getListVideoBean() != null) {
            typeName = videoBean.getListVideoBean().typename;
        }
        return this;
    }

    /** Takes what the player knows: definition, stream, DRM, seek and stop. */
    public VideoProps setMediaProps(MediaPlayInfo info) {
        if (info == null) {
            return this;
        }
        mediaPlayInfo = new WeakReference<MediaPlayInfo>(info);
        if (info.currentFt != null) {
            currentFt = info.currentFt.ordinal();
            if (info.urls != null && info.urls.get(info.currentFt) != null) {
                PlayURL url = info.urls.get(info.currentFt);
                try {
                    bitrate = url.bitrate == null ? 0 : Integer.parseInt(url.bitrate);
                } catch (NumberFormatException e) {
                    bitrate = 0;
                }
                try {
                    bwType = url.bwt == null ? 0 : Integer.parseInt(url.bwt);
                } catch (NumberFormatException e) {
                    bwType = 0;
                }
                cdnIP = url.sh;
            }
        }
        isDrm = info.isDrm;
        seekType = info.seekType;
        stopType = info.stopType;
        mediaType = info.mediaType == null ? 0 : info.mediaType.ordinal();
        if (info.duration > 0) {
            duration = info.duration;
        }
        if (info.playObj != null) {
            playXml = info.playObj.playXml;
        }
        return this;
    }

    @Override
    public String toString() {
        return "VideoProps[vvid=" + vvid + ", videoId=" + videoId + ", stationId=" + stationId + ", stationName=" + stationName
                + ", currentFt=" + currentFt + ", mediaType=" + mediaType + ", collection=" + collection + ", clid=" + clid + "]";
    }
}
