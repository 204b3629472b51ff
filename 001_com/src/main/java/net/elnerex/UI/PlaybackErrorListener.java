package net.elnerex.UI;

import android.media.MediaPlayer;

/** The preview failed: stop it quietly (the tile stays, the full player can still be opened). */
class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
	final LiveEnterActivity activity;

	PlaybackErrorListener(LiveEnterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		activity.videoView.stopPlayback();
		return true;
	}
}
