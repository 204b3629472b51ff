package net.elnerex.UI;

/**
 * Off the main thread: downloads the update when one was accepted (apkUrl set), fetches the channel list,
 * then goes on to the home screen.
 */
class ApkDownloader implements Runnable {
	final StartActivity activity;

	ApkDownloader(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.apkUrl != null) {
			activity.downloadApk(activity.apkUrl);
		}
		StartActivity.fetchChannelList(activity);
		activity.handler.post(new EnterLiveTask(activity));
	}
}
