/*
 * Sets the music stream volume (AudioManager stream 3, STREAM_MUSIC) to the seek bar's progress,
 * with flags 0, and only while the bar is in touch mode and the owning view holds an audio
 * manager.
 */
package com.brivelia.live.setting;

import android.widget.SeekBar;

final class VolumeBarListener implements SeekBar.OnSeekBarChangeListener {
	final SettingView.SettingAdapter owner;

	VolumeBarListener(SettingView.SettingAdapter adapter) {
		owner = adapter;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seekBar.isInTouchMode()) {
			if (owner.view.audioManager != null) {
				// Progress is used directly as the volume index, so the bar's maximum has to match
				// the stream's maximum volume.
				owner.view.audioManager.setStreamVolume(3, progress, 0);
			}

		}

	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
	}
}
