/*
 * A mutable record of one playback session, kept entirely in public fields that callers read and
 * write directly. It holds the stream address, position and duration, the chosen definition, start
 * and end positions, DRM results, errors and timing data. The volatile fields make writes from one
 * thread visible to readers on another. clone makes a shallow copy. toString builds a log line,
 * and getCurrentFtRid looks up the rid for the current definition in the attached playObj.
 */
package com.ixraren.protocols.databean;

import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.databean.epg.bean.UpperPlayObj;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.MediaType;

import java.util.TreeMap;

public class MediaPlayInfo implements Cloneable {
    public volatile String url;
    public String sourceUrl;
    public int status;
    public volatile int currentPos;
    public volatile boolean buffering;
    public volatile int duration;
    public volatile boolean loopMode;
    public TreeMap<IPlayer.Definition, PlayURL> urls;
    public IPlayer.Definition currentFt;
    /**
     * setValue changes the single shared StartPos.NULL constant, so every instance points at the
     * same object and resets its value to 0 for all holders. The same applies to EndPos.NULL on
     * the next line.
     */
    public StartPos startPos = StartPos.NULL.setValue(0);
    public EndPos endPos = EndPos.NULL.setValue(0);
    public MediaType mediaType = MediaType.VOD;
    public int sourceType = 0;
    public int seekType = -1;
    public volatile int retryCount = 0;
    public int what;
    public int extra;
    public int event;

    public long handle = -1L;
    public int viewType;
    public int w;
    public int h;
    public StringBuffer statusBuff = new StringBuffer();
    public volatile UpperPlayObj playObj;
    public int bufferedPos;
    public IPlayer.StopType stopType;
    public P2PSdkTime p2pSdkTime;
    public long p2pPrepareCostMs;
    public int bufferingSpeed;
    public int engPos;//播放用引擎的开始位置
    public int engIndex;//播放用strem的引擎index
    public boolean hasHeadOrTail;
    public SdkError sdkError;
    public SimpleVideoBean videoBean;
    public int currentScaleIndex;
    public boolean isDrm = false;     //是否支持DRM
    public int drmLicense = -1;       //DRM授权结果
    public String drmPlayUrl;         //DRM授权通过返回的播放地址
    public int drmErrorCode = 0;               //DRM授权失败返回的错误码
    public String drmNemoId;
    public long drmLicenseTime = 0;
    public boolean isDrmNeedSend = false;

    public long mediaFileLoadTimeMs = -1;
    public long firstIDRLoadtimeMs = -1;

    @Override
    public String toString() {
        // When the url contains "&program.play_xml", the log keeps only the part before that
        // marker; for example "a?x=1&program.play_xml=..." prints as "a?x=1". If the marker is
        // absent, the full url is printed.
        String cutUrl = null;
        if (null != url && url.contains("&program.play_xml=")) {
            cutUrl = url.substring(0, url.indexOf("&program.play_xml"));
        }
        return "[MediaPlayInfo]"
                + "[url:" + (cutUrl != null ? cutUrl : url) + ",playid:" + sourceUrl
                + "viewType:" + viewType + "mediaType:" + mediaType + "seekType:" + seekType
                + ",currentPos:" + currentPos + ",duration:" + duration
                + ",starPos:" + (startPos == null ? "" : startPos.getValue())
                + ",stopft:" + currentFt + ",engIndex:" + engIndex
                + ",status:" + status + ",statusBuff:" + statusBuff + ",retryCount:" + retryCount
                + ",what:" + what + ",extra:" + extra
                + ", sourceType:" + sourceType + ",endPos" + (endPos == null ? "" : endPos.getValue())
                + ",upperPlayObj:" + (playObj == null ? "--null" : "playObj has get" + playObj.toString() + (playObj.error == null ? "" : playObj.error.toString()));
    }

    @Override
    public MediaPlayInfo clone() {
        MediaPlayInfo info = null;
        try {
            // Object.clone copies each field value, so urls, statusBuff, playObj and the other
            // references are shared with the original and not duplicated.
            info = (MediaPlayInfo) super.clone();//注意调用了super.clone()
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected to run; if it did,
            // null would be returned.
            e.printStackTrace();
        }
        return info;
    }

    public static class P2PSdkTime {
        public int setBufferTime;
        public int calBufferTime;
        public long currentTime;
        public boolean isError;

        @Override
        public String toString() {
            return "P2PSdkTime{" +
                    "setBufferTime=" + setBufferTime +
                    ", calBufferTime=" + calBufferTime +
                    ", currentTime=" + currentTime +
                    ", isError=" + isError +
                    '}';
        }
    }

    public String getCurrentFtRid() {
        String rid = "";
        if (currentFt != null) {
            // Returns the empty string when currentFt is null, when playObj or its urls map is
            // absent, or when the map has no entry for currentFt. The rid of a found entry may
            // itself be null.
            if (playObj != null && playObj.urls != null && playObj.urls.get(currentFt) != null) {
                rid = playObj.urls.get(currentFt).rid;
            }
        }
        return rid;
    }
}
