/*
 * Serializable guide entry for one programme: its span in epoch milliseconds, title, channel vid
 * and an optional replay URL.
 */
package com.brivelia.live.db;

import java.io.Serializable;
import java.util.Date;

public final class EpgItem implements Serializable{
	
	public long startTime = 0;
    public long endTime = 0;
    public String title = null;
    
    public String channelVid = null;
    
    
    public String huiboUrl = null;
    public boolean hasHuibo = false;
    
    /**
     * Returns 0 inside the span (ends inclusive) and -1 after it; before it, the result is -1 with
     * a replay and 1 without. Example: with span 1000-2000, 1500 gives 0 and 2500 gives -1.
     */
    public int matchTime(long time){
    	if(time < startTime){
    		return hasHuibo ? -1 : 1;
    	}
    	if(time > endTime){
    		return -1;
    	}
    	return 0;
    }
   
    @Override
    public String toString() {
        return "LiveEpg [mStarTime=" + new Date(startTime).toLocaleString() + ", mEndTime=" + new Date(endTime).toLocaleString() + ", mTitle="
                + title + ", mHuiboUrl=" + huiboUrl + "]";
    }

   
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}
	
	
	
}
