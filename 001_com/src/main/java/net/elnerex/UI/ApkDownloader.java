package net.elnerex.UI;

/**
 * Off the main thread: downloads the update when one was accepted (apkUrl set) and hands it to the installer;
 * without a verified update, fetches the channel list, then goes on to the home screen.
 */
class ApkDownloader implements Runnable {
	final StartActivity activity;

	ApkDownloader(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.apkUrl != null && activity.downloadApk(activity.apkUrl)) {
			// A verified package goes to the system's installer; a failed or mismatched download goes on without it.
			activity.handler.post(new InstallTask(activity));
			return;
		}
		StartActivity.fetchChannelList(activity);
		activity.handler.post(new EnterLiveTask(activity));
	}
}
