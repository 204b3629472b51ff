/*
 * Looks up share JSON for the stored string through SoManagerInvoker and saves it in pop.code,
 * then posts ShowChooseDialogTask to the UI thread when the result is non-empty, or
 * NoMatchToastTask when it is null or empty.
 */
package com.brivelia.live.pop;

import android.text.TextUtils;

import com.brivelia.player.parse.SoManagerInvoker;
import com.brivelia.dev.common.http.MainThreadRunner;

final class UrlFetchTask implements Runnable {

	final EditCustomPop pop;
	final String url;

	UrlFetchTask(EditCustomPop editcustompop, String s) {
		pop = editcustompop;
		url = s;
	}

	@Override
	public final void run() {
		pop.code = SoManagerInvoker.getShareJsonByNumber(url);
		if (!TextUtils.isEmpty(pop.code)) {
			MainThreadRunner.runOnUiThread(new ShowChooseDialogTask(this));
		} else {
			MainThreadRunner.runOnUiThread(new NoMatchToastTask(this));
		}
	}
}
