/*
 * Called when SoManager initialisation completes: it sets up the player utilities, reports the so
 * version to analytics, and then notifies the activity.
 */
package com.brivelia.live;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.player.parse.SoManagerInvoker;

final class SoManagerInitCallback implements SoManagerUtil.InitCallback
{
	final VstLiveActivity activity;
	
	SoManagerInitCallback(VstLiveActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onInit() 
	{
        LogUtil.i(VstLiveActivity.TAG, "PlayerUtils-->init");
        VstLiveActivity.initPlayerUtils();
        MobclickAgent.onEvent(activity, "live_xiaowei_so_version", SoManagerInvoker.getSoVersion());
        // This runs last, so the activity is notified only after the player utilities are set up.
        VstLiveActivity.onSoManagerReady(activity);
    }
	
}
