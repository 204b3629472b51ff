/*
 * Dispatches LivePlayer's message codes: 17 switches channel, 38 starts playback of a URL, 20
 * opens the group list, 27 handles a playback error, 32 hides the tip and 45 may run tipHideTask.
 * It reads and writes LivePlayer fields directly. A channel change posts 38, which in turn arms 45
 * ten seconds later.
 */
package net.elnerex.UI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.brivelia.live.R;

import net.elnerex.model.LiveChannelInfo;
import net.elnerex.tool.App;

class PlayerHandler extends Handler {
	final LivePlayer player;

  PlayerHandler(LivePlayer player) {
    this.player = player;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 17:
      LiveChannelInfo lci = (LiveChannelInfo)msg.obj;
      // The previous number and id are saved before selectChannel so the check below can tell
      // whether the channel actually changed; reselecting the same vid only shows the tip.
      player.prevNumber = ((LiveChannelInfo)player.channels.get(player.channelIndex)).num;
      player.prevId = ((LiveChannelInfo)player.channels.get(player.channelIndex)).vid;
      player.selectChannel(lci.tid[0], lci.vid);
      if (((LiveChannelInfo)player.channels.get(player.channelIndex)).vid != player.prevId)
      {
        player.handler.sendMessage(player.handler.obtainMessage(38, 
          lci.getLiveSource(((LiveChannelInfo)player.channels.get(player.channelIndex)).lastSource)));
      }
      player.showTip(String.valueOf(((LiveChannelInfo)player.channels.get(player.channelIndex)).num), player.getResources().getDimensionPixelSize(R.dimen.large_60));
      break;
    case 32:
      player.tipView.setVisibility(View.GONE);
      break;
    case 38:
      String url = (String)msg.obj;
      if (TextUtils.isEmpty(url)) {
        // An empty URL falls back to App.cachedName.
        url = App.cachedName;
      }
      if ((!player.isFinishing()) && (player.getWindow() != null)) {
        player.infoView.setState(0);
        player.infoView.show();
      }
      // Resetting errNum means error retries in case 27 count from zero for each new source.
      player.errNum = 0;
      player.startTime = App.getServerTime();
      player.updateInfo();
      if (LivePlayer.videoView != null) {
        if (LivePlayer.videoView.isPlaying())
          LivePlayer.videoView.stopPlayback();
        else {
          LivePlayer.videoView.stopP2PPlayback();
        }

        LivePlayer.videoView.setVideoPath(url);
        // Removing the pending 45 first keeps a single ten-second timer per playback start.
        player.handler.removeMessages(45);
        player.handler.sendEmptyMessageDelayed(45, 10000L);
      }
      break;
    case 20:
      Bundle data = msg.getData();
      String tid = data.getString("tid");
      int index = data.getInt("index");
      // A missing tid defaults to the current channel's first tid; a missing "index" key yields 0
      // from getInt, so only an explicit -1 selects the current index.
      if (tid == null) tid = ((LiveChannelInfo)player.channels.get(player.channelIndex)).tid[0];
      if (index == -1) index = player.channelIndex;
      player.loader.loadGroup(tid, index, 1);
      player.loader.showAtLocation(LivePlayer.videoView, Gravity.LEFT, 20, 0);
      break;
    case 27:
    	// Counted before the check: errors with errNum 1, 2 and 3 reload App.placeholder; from
    	// errNum 4 on, reloading happens only while App.startCount is positive.
    	player.errNum += 1;
      if (LivePlayer.videoView != null) {
        if (LivePlayer.videoView.isPlaying())
          LivePlayer.videoView.stopPlayback();
        else {
          LivePlayer.videoView.stopP2PPlayback();
        }
        // give up after four retries unless App.startCount is positive
        if ((player.errNum < 4) || (App.startCount > 0))
        {
          LivePlayer.videoView.setVideoPath(App.placeholder);
        }
      }
      break;
    case 45:
      // tipHideTask runs only when the saved previous id is above 9999.
      if (player.prevId > 9999) {
        App.executor.execute(player.tipHideTask);
      }
      break;
    }
  }
}
