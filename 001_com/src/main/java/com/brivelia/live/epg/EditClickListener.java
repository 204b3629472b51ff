/*
 * Routes clicks on the edit button by the selected live type. The DTV type starts a DTV search,
 * the custom type opens custom editing, and any other type opens favourite editing. Nothing
 * happens without a listener.
 */
package com.brivelia.live.epg;

import android.view.View;

import com.brivelia.live.LiveControllerManager;

final class EditClickListener implements View.OnClickListener {
	final LiveEpgView callback;
	EditClickListener(LiveEpgView callback){
		this.callback=callback;
	}
	@Override
	public final void onClick(View v) {
		if (callback.listener != null) {
			if (LiveControllerManager.DTV_TYPE.equals(callback.getSelectedType())) {
				callback.listener.onSearchDtv();
			} else if (LiveControllerManager.CUSTOM_TYPE.equals(callback.getSelectedType())) {
				callback.listener.onEditLiveCustom();
			} else {
				callback.listener.onEditLiveFav();
			}
		}
	}
}
