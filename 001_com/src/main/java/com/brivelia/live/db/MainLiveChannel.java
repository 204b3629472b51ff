/*
 * Serializable live channel record holding stream URLs, guide and replay settings, user flags such
 * as favorite, hidden and locked, and its MainLiveType groups; equality uses the vid and source
 * pair.
 */
package com.brivelia.live.db;

import java.io.Serializable;
import java.util.ArrayList;

public class MainLiveChannel implements Serializable {
	/**
	 * Fixed so serialized channels stay readable after compatible edits to the class.
	 */
	private static final long serialVersionUID = 8683702122107248351L;
	public String vid;
	public String alias = null;
	public String url = null;
	public String source = "频道";
	public String name;
	public String parseKey;
	public String epgSource;
	public String[] sources;
	public int epgType;
	public String[] urls;
	public String typeId;
	public int sortOrder = 0;
	public boolean favorite = false;
	public boolean hidden = false;
	public ArrayList<MainLiveType> types = null;
	public boolean hasEpg = false;
	public boolean hasHuibo = false;
	public String huiboBaseUrl;
	public String remark = null;
	public int position = 0;
	public boolean checked = false;
	public boolean visible = false;  
	public boolean selected = false;
	public String tag;
	public boolean locked = false;
	public String extra = null;
	public int epgOffset = 0;
	public String streamUrl = null;
	@Override
	public boolean equals(Object o) {
		if (o instanceof MainLiveChannel) {
			MainLiveChannel channel = (MainLiveChannel) o;
			// vid and source must be non-null here; the same vid under another source is a
			// different channel.
			return vid.equals(channel.vid) && source.equals(channel.source);
		}
		return super.equals(o);
	}
	@Override
	public String toString() {
		return "MainLiveChannel{mVid='" + vid + "', isHide=" + hidden + ", isFavroite="
				+ favorite + ", mName='" + name + "', from='" + source + "', mEpgId="
				+ hasEpg + ", mHuiBo=" + hasHuibo + "}";
	}
}
