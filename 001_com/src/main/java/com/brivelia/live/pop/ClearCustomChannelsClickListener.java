/*
 * Clears the custom channels: calls postDismissDelay, keeps focus on clearView, clears the shared
 * JSON through SoManagerInvoker and then the pop's own list, refreshes the hint and shows a fixed
 * toast.
 */
package com.brivelia.live.pop;

import android.view.View;

import com.brivelia.dev.common.widget.Toast;
import com.brivelia.player.parse.SoManagerInvoker;

final class ClearCustomChannelsClickListener implements View.OnClickListener {

	final EditCustomPop editCustomPop;

	ClearCustomChannelsClickListener(EditCustomPop editcustompop) {
		editCustomPop = editcustompop;
	}

	@Override
	public final void onClick(View view) {
		editCustomPop.postDismissDelay();
		editCustomPop.clearView.requestFocus();
		SoManagerInvoker.clearShareJson();
		editCustomPop.clearCustomChannels();
		editCustomPop.refreshClearHint();
		Toast.makeText(editCustomPop.context, "\u81EA\u5EFA\u9891\u9053\u5DF2\u6E05\u7A7A").show();
	}
}
