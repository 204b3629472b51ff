/*
 * Forwards a click to the pop's handler as an immediate empty message with what 1, leaving all
 * handling to that handler.
 */
package com.brivelia.live.pop;

import android.view.View;

final class ClickMessageListener implements android.view.View.OnClickListener {

	final EditChannelPop pop;

	ClickMessageListener(EditChannelPop editchannelpop) {
		pop = editchannelpop;
	}

	@Override
	public final void onClick(View view) {
		pop.handler.sendEmptyMessage(1);
	}
}
