/*
 * Sends a GET request carrying the current channel's vid and the player's prevId; the response is
 * discarded.
 */
package net.elnerex.UI;

import net.elnerex.model.LiveChannelInfo;
import net.elnerex.tool.App;

class TopReporter implements Runnable {
	final LivePlayer player;

  TopReporter(LivePlayer player) {
    this.player = player;
  }

  @Override
  public void run() {
    App.httpGet("http://live.streamhost.example/top?vid=" + ((LiveChannelInfo)player.channels.get(player.channelIndex)).vid + "&vid2=" + player.prevId);
  }
}
