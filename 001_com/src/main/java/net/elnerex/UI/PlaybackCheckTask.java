package net.elnerex.UI;

import net.elnerex.model.LiveChannelInfo;

/** The big TV tile got focus: preview the longest-watched channel in it, unless it already plays. */
class PlaybackCheckTask implements Runnable {
	final LiveEnterActivity activity;

	PlaybackCheckTask(LiveEnterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.videoView == null || activity.videoView.isPlaying()) {
			return;
		}
		LiveChannelInfo channel = activity.channelManager.getLongestChannel();
		String source = channel == null ? null : channel.getLiveSource(channel.lastSource);
		if (source != null) {
			activity.videoView.setVideoPath(source);
			activity.videoView.start();
		}
	}
}
