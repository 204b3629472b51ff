package net.elnerex.UI;

import android.content.DialogInterface;

import com.brivelia.dev.common.http.NetworkUtils2;

import net.elnerex.tool.App;

/** "重试": checks the network again and, when up, the update server. */
class NetworkRetryListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	NetworkRetryListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (NetworkUtils2.isNetworkAvailable(activity)) {
			App.executor.execute(activity.updateCheckTask);
		} else {
			activity.handler.post(new ReloadTask(activity));
		}
	}
}
