/*
 * When the exit dialog is dismissed and an exit ad is ready and present, closes that ad, calls
 * onExitAdClosed, and then calls showExitAd.
 */
package com.brivelia.live;

import com.brivelia.live.exit.ExitDialog;

final class PlayerCloseCallback implements ExitDialog.ExitDismissListener
{
	final VstLiveActivity activity;
	
	PlayerCloseCallback(VstLiveActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onDismissed() 
	{
        if (activity.adReady && activity.exitAd != null) {
        	activity.exitAd.close();
        	VstLiveActivity.onExitAdClosed(activity);
        	activity.showExitAd();
        }
    }
	
}
