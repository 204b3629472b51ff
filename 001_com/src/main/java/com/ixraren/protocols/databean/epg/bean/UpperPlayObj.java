package com.ixraren.protocols.databean.epg.bean;

import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.iplayer.IPlayer;

import java.util.TreeMap;

/** The play information of one programme, parsed from the play service's xml. */
public class UpperPlayObj {
    public static class ErrorObj {
        public int code;
        public String msg;

        @Override
        public String toString() {
            return "error[code=" + code + ", msg=" + msg + "]";
        }
    }

    /** The position of the logo that is burnt into the video, as fractions of the frame. */
    public static class InnerLogoObj {
        public boolean isPlayProvided;
        public double innerLogo_ax;
        public double innerLogo_ay;
        public double innerLogo_awidth;
        public double innerLogo_aheight;
        /** Padding around the logo, as a fraction of the frame. */
        public double padding;

        /** Widens the given logo area by its padding on every side. */
        public InnerLogoObj getInnerLogoObjIncludedPadding(InnerLogoObj obj) {
            if (obj != null && obj.padding > 0) {
                obj.innerLogo_ax = Math.max(0, obj.innerLogo_ax - obj.padding);
                obj.innerLogo_ay = Math.max(0, obj.innerLogo_ay - obj.padding);
                obj.innerLogo_awidth = obj.innerLogo_awidth + 2 * obj.padding;
                obj.innerLogo_aheight = obj.innerLogo_aheight + 2 * obj.padding;
                obj.padding = 0;
            }
            return obj;
        }

        @Override
        public String toString() {
            return "InnerLogoObj[x=" + innerLogo_ax + ", y=" + innerLogo_ay + ", w=" + innerLogo_awidth + ", h=" + innerLogo_aheight + "]";
        }
    }

    public TreeMap<IPlayer.Definition, PlayURL> urls;
    public ErrorObj error;
    public InnerLogoObj innerLogoObj;
    public String videoType = "";
    public String vvid;
    public long result_code;
    public long handle;
    public String urlType;
    public String playXml;
    public long svrTime;
    public long localTimeOffset;
    public long startTime;
    public long endTime;
    public int pt;
    public int fd;
    public int fdn;
    public int canTrail;
    public String clid;
    public String sectionId;
    public String sectionTitle;
    public String collectionId;
    public String collectionTitle;
    public int duration;

    /** A trial programme: paid (pt 1) with a trial part (fdn 1). */
    public boolean isProtationVideo() {
        return pt == 1 && fdn == 1;
    }

    @Override
    public String toString() {
        return "UpperPlayObj[videoType=" + videoType + ", vvid=" + vvid + ", urls=" + urls + ", error=" + error + "]";
    }
}
