/*
 * Runnable that, when run, passes its stored activity to the static VstLiveActivity.initData.
 */
package com.brivelia.live;

final class ActivityDataInitTask implements Runnable
{
	final VstLiveActivity activity;
	
	ActivityDataInitTask(VstLiveActivity activity)
	{
		this.activity = activity;
	}
	
    public final void run() 
    {
        VstLiveActivity.initData(activity);
    }
}
