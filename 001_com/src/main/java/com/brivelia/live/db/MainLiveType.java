/*
 * Serializable channel group with a category label, display name, user flags and channel id
 * strings, identified by its from and name pair.
 */
package com.brivelia.live.db;

import java.io.Serializable;
import java.util.ArrayList;

public class MainLiveType implements Serializable{
	private static final long serialVersionUID = -8383294255880960712L;
	public String category = "频道";
	public String from = null;
	public int id = -1;
	public String groupId;
	public String name = null;
	public String displayName = null;
	public boolean hidden = false;
	public boolean favorite = false;
	public boolean recorded = false;
	public ArrayList<String> channelIds = null;
	public MainLiveType(String from, int id, String name, String displayName) {
		this.from = from;
		this.id = id;
		this.name = name;
		this.displayName = displayName;
	}
	/**
	 * Leaves id at its default of -1.
	 */
	public MainLiveType(String from, String name, String displayName) {
		this.from = from;
		this.name = name;
		this.displayName = displayName;
	}
	@Override
	public boolean equals(Object o) {
		if(o instanceof MainLiveType){
			MainLiveType oo = (MainLiveType) o;
			// from and name must be non-null on the other object; id and displayName are ignored,
			// so groups differing only in those are equal.
			return oo.from.equals(from) && oo.name.equals(name);
		}
		return super.equals(o);
	}
	@Override
	public String toString() {
		return "MainLiveType [from=" + from + ",id=" + id+", name=" + name + "]";
	}
}
