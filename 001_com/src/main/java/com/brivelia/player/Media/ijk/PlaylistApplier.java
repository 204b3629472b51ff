/*
 * Runnable posted by PlaylistLoader once parsing ends: if any segments were stored, it makes
 * segment 0 the play URL and sends the player message 65544 with argument 0.
 */
package com.brivelia.player.Media.ijk;

final class PlaylistApplier implements Runnable {

	final PlaylistLoader loader;
	PlaylistApplier(PlaylistLoader loader) {
        this.loader = loader;
    }
	@Override
	public final void run() {		
		 if(loader.player.segments.size()>0) {
			    int i = 0;
				loader.player.playUrl = loader.player.segments.get(i).path;
				loader.player.sendMessage(65544, 0);
		  }
	}
}
