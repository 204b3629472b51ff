/*
 * Sends message 1 to the pop's handler right away, the same what value AutoDismissHandler checks
 * and re-posts through pop.handler.
 */
package com.brivelia.live.pop;

import android.view.View;

final class HandlerMessageClickListener implements View.OnClickListener {

	final EditCustomPop pop;

	HandlerMessageClickListener(EditCustomPop editcustompop) {
		pop = editcustompop;
	}

	@Override
	public final void onClick(View view) {
		pop.handler.sendEmptyMessage(1);
	}
}
