/*
 * Polls the playback position on the ads handler. It queues show for ads whose window holds the
 * position or whose end is -1, and hide for ads already ended. A check message 200 ms out hides
 * everything and idles polling. Any current or upcoming ad cancels it, so it fires only once all
 * ads have ended.
 */
package com.brivelia.player.ads;

import android.os.Message;

import java.util.TimerTask;

final class AdsTimerTask extends TimerTask {
  final AdsManager manager;
  AdsTimerTask(AdsManager manager) {
	  this.manager = manager;
  }
  
  @Override
  public final void run() {
	  // Removing first keeps one pending copy; the task reschedules itself every 500 ms even while
	  // idle.
	  manager.handler.removeCallbacks(this);
	  manager.handler.postDelayed(this, 500);
	  if(manager.playing ==false) return;
	  long now = manager.videoView.getPosition();
	  // 3: check message, hides all ads unless removed below
	  manager.handler.sendEmptyMessageDelayed(3, 200);
	  for(AdInfo info : manager.ads) {
		  if((now >= info.getStartTime()
				  && now < info.getEndTime()) || info.getEndTime()==-1L) {
			  manager.handler.removeMessages(3);
			  // 1: show
			  Message msg = manager.handler.obtainMessage(1);
			  msg.obj = info;
			  manager.handler.sendMessage(msg); 
		  } else if(now > info.getEndTime() && info.getEndTime() > -1L) {
			  // 2: hide
			  Message msg = manager.handler.obtainMessage(2);
			  msg.obj = info;
			  manager.handler.sendMessage(msg); 
		  } else if(now < info.getStartTime()) {
			  manager.handler.removeMessages(3);
		  }
	  } 
  }
}
