/*
 * When the exit dialog is dismissed, records the activity's next exit entry as pending, but only
 * if the channel list holds more than one channel.
 */
package com.brivelia.live;

import com.brivelia.live.exit.ExitDialog;

final class ChannelListReadyCallback implements ExitDialog.ExitDismissListener
{
	final VstLiveActivity activity;

	ChannelListReadyCallback(VstLiveActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onDismissed() 
	{
        if (activity.channelList != null && activity.channelList.size() > 1) {
        	activity.pendingEntry = activity.nextExitEntry();
        }
    }
	
}
