/*
 * Stores the toggle's new state under the "enter_live_fav" setting on each change; the pop itself
 * is never read.
 */
package com.brivelia.live.pop;

import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.live.widget.ToggleButton;

final class FavoriteToggleListener implements com.brivelia.live.widget.ToggleButton.OnToggleListener {

	final EditChannelPop pop;

	FavoriteToggleListener(EditChannelPop editchannelpop) {
		pop = editchannelpop;
	}

	@Override
	public final void onToggleSatteChanged(ToggleButton togglebutton, boolean flag) {
		SettingPrefs.putBoolean("enter_live_fav", flag);
	}
}
