package net.elnerex.UI;

/** Off the main thread: fetches the channel list again, then plays (refreshState is 1 by then). */
class ChannelLoadTask implements Runnable {
	final LiveEnterActivity activity;

	ChannelLoadTask(LiveEnterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		StartActivity.fetchChannelList(activity);
		activity.handler.post(activity.startupRunnable);
	}
}
