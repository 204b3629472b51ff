package net.elnerex.UI;

import net.elnerex.tool.App;

/** No update to take: fetch the channel list and go on. */
class InitTask implements Runnable {
	final StartActivity activity;

	InitTask(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.apkUrl = null;
		App.executor.execute(activity.channelFetchTask);
	}
}
