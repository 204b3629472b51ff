/*
 * Serializable record of one live channel: its id, stream sources, display data, guide (EPG)
 * settings and per-user flags such as favourite, hidden and selected. Fields are public and set
 * directly by the code that loads or restores channels, for example the hidden-channel query in
 * the database helper.
 */
package com.brivelia.live.db;

import java.io.Serializable;
import java.util.ArrayList;

public final class Channel implements Serializable{

    private static final long serialVersionUID = 8683702122107248351L;

    public String vid;

    public String[] sources;

    public String name;

    public String icon;

    public String category;

    public int typeId;


    public String epgKey = null;

    
    public String epgName = null;
    

    /**
     * Default origin tag. equals uses it together with vid, so two channels with the same vid but
     * different origins are not equal.
     */
    public String from = "频道";
    

    public ArrayList<LiveType> types = null;

    public boolean hasEpg = false;
    
    public boolean hasHuiboList = false;
    
    public String sortKey;
    
    public int sourceIndex = 0;

    public String[] urls;
    
    public String epgHuiboSource;

    
    public String parseSource;

    
    public int epgId = 0;
    
    public String epgUrl = null;
    
    public boolean favorite = false;
    public boolean hide = false;

    public boolean selected  = false;

    public String lastSource = null;

    public int index = 0;

    public boolean isNew = false;

    public boolean isLocked = false;

    public boolean isRecommended = false;

    public String remark = null;

    public String includeAreas;

    public String excludeAreas;

    public String qxd;

    @Override
    public boolean equals(Object o) {
        if(o instanceof Channel){
            Channel other =((Channel) o);
            return vid .equals(other.vid) && from.equals(other.from);
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        return "MainLiveChannel{" +
                "mVid='" + vid + '\'' +
                ", isHide=" + hide +
                ", isFavroite=" + favorite +
                ", mName='" + name + '\'' +
                ", from='" + from + '\'' +
                ", mEpgId=" + hasEpg +
                ", mHuiBo=" + hasHuiboList +
                '}';
    }
}
