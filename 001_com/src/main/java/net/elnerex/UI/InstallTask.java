package net.elnerex.UI;

import com.brivelia.live.diagnostics.AppUtils;

import net.elnerex.tool.App;

import java.io.File;

/** On the main thread: closes the download progress and hands the verified update to the system's installer. */
class InstallTask implements Runnable {
	final StartActivity activity;

	InstallTask(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		AppUtils.installApk(activity, new File(activity.getCacheDir(), App.cachedLiveDataFileName));
	}
}
