/*
 * Stores one guide entry's epoch-millisecond span, title and replay URL, and places an instant
 * against that span.
 */
package com.brivelia.live.db;

import java.io.Serializable;
import java.util.Date;

public class LiveEpg implements Serializable {
	public long startTime = 0;
	public long endTime = 0;
	public String title = null;
	public String vid = null;
	public String huiboUrl = null;
	public boolean hasHuibo = false;
	/**
	 * Both ends count as inside (0); after endTime gives -1; before startTime gives 1, or -1 when
	 * hasHuibo.
	 */
	public int compareTime(long time) {
		if (time < startTime) {
			return hasHuibo ? -1 : 1;
		}
		if (time > endTime) {
			return -1;
		}
		return 0;
	}
	@Override
	public String toString() {
		return "LiveEpg [mStarTime=" + new Date(startTime).toLocaleString() + ", mEndTime="
				+ new Date(endTime).toLocaleString() + ", mTitle=" + title + ", mHuiboUrl="
				+ huiboUrl + "]";
	}
	@Override
	public boolean equals(Object o) {        
		return super.equals(o);
	}
}
