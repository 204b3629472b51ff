/*
 * Runs on the manager's handler to give a loaded ad list to the ads manager and then start it.
 */
package com.brivelia.live;

import java.util.ArrayList;

final class AdsListTask implements Runnable
{
	final AdsListLoadListener parent;
	final ArrayList list; 
	
	AdsListTask(AdsListLoadListener parent, ArrayList list)
	{
		this.parent = parent;
		this.list = list;
	}
	
	public final void run() 
	{
		// The list is set before start so that start works on the new ads.
		this.parent.manager.mAdsManager.setAds(list);
		this.parent.manager.mAdsManager.start();
	}

}
