/*
 * Downloads an M3U8 playlist for a CommonPlayer and turns it into numbered segments. Each #EXTINF
 * line is paired with the next non-empty line. Pairs whose URL starts with http are stored in
 * player.segments under keys from 0 up, and their durations are summed into player.viewWidth.
 * PlaylistApplier is then posted to the player, even when the URL or reply is not a playlist. Any
 * throwable instead reports 1, 405 to the error listener.
 */
package com.brivelia.player.Media.ijk;

import android.text.TextUtils;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.net.HttpManager;

import java.util.StringTokenizer;

final class PlaylistLoader implements Runnable {
	final CommonPlayer player;
	final String url;
	PlaylistLoader(CommonPlayer player, String url) {
        this.player = player;
        this.url = url;
    }
	@Override
	public final void run() {
		   try {
			   if(!TextUtils.isEmpty(url)&&url.startsWith("http")) {
				StringTokenizer tokenizer = null;
				player.getContext();
			    String m3u8 = HttpManager.getInstance().getString(url,null);
			    if(!TextUtils.isEmpty(m3u8)&&m3u8.startsWith("#EXTM3U")){
			    	tokenizer = new StringTokenizer(m3u8, "\r\n");
			    	 int index = 0;
			    	 int mdur = -1;
					 while(tokenizer.hasMoreElements()) {
						 String str = tokenizer.nextToken();
						if(!TextUtils.isEmpty(str)) {
						str = str.replace("\r", "");
					    if(str.startsWith("#EXTINF:")) {
					    	// If the tokens run out here, nextToken throws and the catch below
					    	// reports the error.
					    	String urlstr =  tokenizer.nextToken();
					    	for(int c = 0; c < 10 && TextUtils.isEmpty(urlstr); c++) {
					    		urlstr = tokenizer.nextToken();
					    	}
					    	if(urlstr.startsWith("http")) {
					    		// Duration in ms is taken from the text between the tag and the
					    		// first comma, cut at the dot: #EXTINF:9.76, gives 9, then 9000.
					    		mdur = (Integer.valueOf(
					    				str.substring(8).split("\\,")[0].split("\\.")[0]
								    				))*1000;
					    		int urlNum = index++;
					    		CommonPlayer.Segment segment = player.new Segment(mdur,urlstr);
					    		player.segments.put(urlNum, segment);                   		
					    		LogUtil.i("VstPlayer", "urlNum  = " + urlNum + " mdur = " + mdur);
					    		player.viewWidth += mdur;
					    	}
					    }
						}
						 
					 }		
					 
			    }
			}
			player.post(new PlaylistApplier(this));
		  } catch (Throwable e) {
			  if(player.getPlayer()!=null)
			  	player.errorListener.onError(player.getPlayer() , 1, 405); 
		  } 
    }
}
