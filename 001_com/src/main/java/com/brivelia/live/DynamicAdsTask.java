/*
 * Applies the parent listener's show flag to the given dynamic ad through the manager's dynamic
 * ads manager, running on the manager's handler.
 */
package com.brivelia.live;

import com.brivelia.player.ads.DynamicAdsInfo;

final class DynamicAdsTask implements Runnable
{
	 final DynamicAdsInfo ad;
	 final DynamicAdsPlayerListener parent;
	
	 DynamicAdsTask(DynamicAdsPlayerListener parent, DynamicAdsInfo ad) 
	 {
         this.parent = parent;
         this.ad = ad;
     }
	 
	 public final void run() 
	 {
		 parent.manager.mDynamicAdsManager.setAdVisible(ad, parent.showAd);
	 }
}
