package com.brivelia.player.api;

import com.brivelia.player.info.PlayerSettings;

/**
 * What the player controllers drive: the settings of the player plus playback (play/pause, seek,
 * position, duration and buffer level). The live controller implements it.
 */
public interface VideoPlayer extends PlayerSettings {
	boolean isPlaying();

	void executePause();

	void executePlay();

	int getBufferPercentage();

	boolean seekTo(int msec);

	long getDuration();

	long getPosition();
}
