package net.elnerex.UI;

import android.content.pm.PackageManager;

/** Asks the update server for a newer version, off the main thread. */
class UpdateChecker implements Runnable {
	final StartActivity activity;

	UpdateChecker(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.checkUpdate();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			activity.handler.post(new InitTask(activity));
		}
	}
}
