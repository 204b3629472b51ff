/*
 * Swaps the root list's selector drawable with focus: the focus drawable while the list has focus,
 * and the selected drawable once focus leaves.
 */
package com.brivelia.live;

import android.view.View;

import com.xw.app.main.R;

final class TabFocusChangeListener implements View.OnFocusChangeListener{
	
	final MainActivity activity;
	
	TabFocusChangeListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
    public void onFocusChange(View view, boolean hasfocus) 
    {
    	if(hasfocus)
        {
        	activity.rootListView.setSelector(R.drawable.ic_live_focus);
        }else
        {
        	activity.rootListView.setSelector(R.drawable.bg_live_epg_selected);
        }
    }

}
