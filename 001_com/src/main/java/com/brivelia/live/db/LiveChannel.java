/*
 * Holds one live channel as plain public fields, and is Serializable.
 * LiveDBHelper.getLocalChannels fills these fields from a database row. Two channels count as
 * equal when both mVid and from match.
 */
package com.brivelia.live.db;

import java.io.Serializable;
import java.util.ArrayList;

@Deprecated
public class LiveChannel implements Serializable {
	/**
	 * Kept fixed so that serialized objects stay readable; changing it makes earlier serialized
	 * channels fail to deserialize.
	 */
	private static final long serialVersionUID = 8683702122107248351L;

	/**
	 * These are the possible values of from. getLocalChannels always sets ROOT_DEFAULT, and it
	 * also tags every LiveType it builds with that root.
	 */
	public static final String ROOT_DEFAULT = "频道";
	
	public static final String ROOT_NET_CUSTOMER = "网络";
	
	public static final String ROOT_FILE_CUSTOMER = "U盘";
	
	public static final String ROOT_PC_CUSTOMER = "WiFi传源";
	
	public static final String ROOT_INDEX = "索引";

	/** 频道所属的分类，默认是[频道] */
	public String from = ROOT_DEFAULT;

	/** 频道唯一id */
	public String mVid;	
	
	/** 频道号码 */
	public int mChannelNo;
	
	/** 频道名 */
	public String mName;
	
	/** 首字母 */
	public String mInitials;

	/** 频道所属分类 */
	public ArrayList<LiveType> mTypes = null;

	/** 所属区域 */
	public String mArea;	
	
	/** 是否有节目单 */
	public boolean mEpgId = false;
	
	/** 是否有回播 */
	public boolean mHuiBo = false;
	
	/** 是否收藏 */
	public boolean isFavroite = false;
	
	/**是否隐藏*/
	public boolean isHide = false;
	
	/** 0：默认通道，1：地面数字电视（DTV） */
	public boolean isDtv = false;
	
	/** 通道是否隐藏在全部列表 */
	public boolean stubIsHideInAll = false;
	
	public boolean isStubHideInAll() {
		return stubIsHideInAll;
	}

	/** 正在播放的直播源索引 */
	public int mSourceIndex = 0;
	
	/** 换台提示图 */
	public String mQxd;
	
	/** 播放源 */
	public String[] mLiveSources;

	/** TS流播放源 */
	public String[] mTSSources;
	
	/** TS流当前源索引 */
	public int mTSSourceIndex = 0;
	
	/** 回播源 */
	public String mHuiBoUrl;
	
	/** 频率 */
	public String mFrequency;

	public String show = null;
	
	public String epdcode;
	
	/**
	 * For example, the same mVid under ROOT_DEFAULT and under ROOT_NET_CUSTOMER compares unequal.
	 * An argument that is not a LiveChannel falls back to Object identity.
	 */
	@Override
    public boolean equals(Object o) {
		if (o instanceof LiveChannel) {
			LiveChannel c = (LiveChannel) o;
			return mVid.equals(c.mVid) && from.equals(c.from);
		}
	    return super.equals(o);
    }
	
	@Override
	public String toString() {
		return "LiveChannel{" +
				"mVid='" + mVid + '\'' +
				", isHide=" + isHide +
				", isFavroite=" + isFavroite +
				", mName='" + mName + '\'' +
				", from='" + from + '\'' +
				'}';
	}
}
