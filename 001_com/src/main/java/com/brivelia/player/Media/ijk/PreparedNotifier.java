/*
 * Runnable telling the view's prepared listener that playback is ready, reading the field when run
 * so an unset listener is skipped.
 */
package com.brivelia.player.Media.ijk;

final class PreparedNotifier implements Runnable {
			 final IJKVideoView view;
			 PreparedNotifier(IJKVideoView view) {
				this.view = view;
			}
			 @Override
			 public final void run() {
				if(view.preparedListener != null) {
					view.preparedListener.onPrepared(view);
				}
			}
}
