/*
 * Overlays image ads on a VideoView, placing each at coordinates scaled from screen size to video
 * size. parseAds reads the banFragment array into AdInfo objects for an AdsListener, setAds
 * installs a list, and start begins polling. AdsTimerTask runs on handler every 500 ms and queues
 * show, hide and check messages. AdsHandler turns these into showAd, hideAd and hideAll. A layout
 * listener moves attached ads when the video view resizes.
 */
package com.brivelia.player.ads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.live.db.Channel;
import com.brivelia.player.Media.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdsManager {
	
	private Context context;
	private Timer timer;
	 VideoView videoView;
	 /**
	  * Video view size at the last layout check; AdsLayoutListener compares against it, and it is
	  * the numerator of the scaling rates.
	  */
	 int videoWidth, videoHeight;
	private int screenWidth, screenHeight;
	/**
	 * Cleared by message 3; while false, each timer tick only reschedules itself.
	 */
	boolean playing = false;
	
	ArrayList<AdInfo> ads;
	
	private final int MSG_SHOW  = 1;
	private final int MSG_HIDE  = 2;
	private final int MSG_CHECK = 3; 
	
	Handler handler = new AdsHandler(this);
	
	public interface AdsListener {
		public void onAdsLoaded(Channel channel, ArrayList<AdInfo> ads);
	} 
	
	public AdsManager(VideoView videoView) { 
		this.videoView  = videoView;
		this.context    = this.videoView.getContext();
		this.videoWidth = this.videoView.getVideoViewWidth();
		this.videoHeight= this.videoView.getVideoViewHeight();
		this.screenWidth = ScreenParameter.getScreenWidth(context);
		this.screenHeight= ScreenParameter.getScreenHeight(context);
		// Deletes the files in the cache's ads folder each time a manager is built.
		clearCacheDir(context,"ads"); 
    }

	public final void setAds(ArrayList<AdInfo> ads) {
		// Detaches the old list's views before replacing it, since hideAll only walks the current
		// list.
		hideAll();
		this.ads = ads;
	}
	
	private TimerTask timerTask = new AdsTimerTask(this);

	public final void start() {
		if(ads == null || ads.size() <= 0) return;
		// A non-null timer marks that the polling loop and layout listener already exist, so later
		// calls only set playing again; the task runs on handler, not on the timer.
		if(timer==null) {
			timer = new Timer(true);
			handler.postDelayed(timerTask, 500);	
			videoView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
		playing = true;
	}

	
	
	public final void hideAll() {
		if(ads==null||ads.size()<=0) return;
		for(AdInfo ad : ads) {
			if(ad.getView() != null
					&& ad.getView().getParent() != null){
				videoView.removeView(ad.getView());
			}
		}
	}
	
	public final void showAd(AdInfo ad){
		if(ad.getView() == null) {		
			ImageView view = new ImageView(context);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				LogUtil.i("AdsManager" , "info.getWidth() = " + ad.getWidth() + ",info.getHeight() = " + ad.getHeight());
				view.setLayoutParams(new FrameLayout.LayoutParams(ad.getWidth() , ad.getHeight()));
				ad.setView(view);
		}
		// Already attached: the timer re-sends show every 500 ms, so this avoids re-adding the
		// view and reloading the image.
		if(ad.getView().getParent() != null){
			return ; 
		} 
		// Example: a 1920x1080 screen with a 960x540 video gives rates of 0.5. A fitted x of 200
		// becomes 100, and outside touch mode (1920-960)/2 = 480 is added, for a left margin of
		// 580.
		float rateX = videoWidth *1f/ screenWidth;
		float rateY = videoHeight*1f/ screenHeight;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad.getView().getLayoutParams();
		params.width = ScreenParameter.getFitWidth(context , ad.getWidth()); 
		params.height= ScreenParameter.getFitHeight(context , ad.getHeight());
		int leftMargin = 0, topMargin= 0;
		// In touch mode no centring offset is added, so the margins are the scaled coordinates
		// alone.
		if(videoView!=null&&videoView.isInTouchMode()){
			leftMargin = (int) (ScreenParameter.getFitWidth (context, ad.getX()) * rateX);
			topMargin  = (int) (ScreenParameter.getFitHeight (context, ad.getY()) * rateY) ;
		} else {
			 leftMargin = (int) (ScreenParameter.getFitWidth (context , ad.getX()) * rateX) + (screenWidth - videoWidth)  /2;
			 topMargin  = (int) (ScreenParameter.getFitHeight (context , ad.getY()) * rateY) + (screenHeight - videoHeight)/2;
		}		
		params.setMargins(leftMargin, topMargin, 0, 0);
		videoView.addView(ad.getView(), params);
		Glide.with(context).load(ad.getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into((ImageView)ad.getView());
	}
	
	public final void hideAd(AdInfo ad) {
		if(ad.getView() != null 
				&& ad.getView().getParent() != null) {
			videoView.removeView(ad.getView());
		}
	}
	
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new AdsLayoutListener(this);
	
	public final void refreshLayout() {
		  if(ads==null||ads.size()<=0) return;
		  for(AdInfo ad : ads) {
			  // Only attached views are moved; detached ones get fresh params from showAd when
			  // they are next shown.
			  if(ad.getView()!= null && ad.getView().getParent() != null ) {
					  float rateX = videoWidth *1f/ screenWidth;
					  float rateY = videoHeight*1f/ screenHeight;
					  FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad.getView().getLayoutParams();
					  params.width  = ScreenParameter.getFitWidth (context, ad.getWidth());
					  params.height = ScreenParameter.getFitHeight(context, ad.getHeight());
                      int leftMargin = 0, topMargin= 0;
				  	  if(videoView!=null&&videoView.isInTouchMode()){
				 	     leftMargin = (int) (ScreenParameter.getFitWidth (context , ad.getX()) * rateX);
						 topMargin  = (int) (ScreenParameter.getFitHeight(context , ad.getY()) * rateY);
				  	  }else{ 
				 	     leftMargin = (int) (ScreenParameter.getFitWidth (context , ad.getX()) * rateX) + (screenWidth - videoWidth)  /2;
						 topMargin  = (int) (ScreenParameter.getFitHeight(context , ad.getY()) * rateY) + (screenHeight - videoHeight)/2;
					  }		
			    	  params.setMargins(leftMargin, topMargin, 0, 0);
			    	  // setLayoutParams requests a new layout, which is why AdsLayoutListener
			    	  // compares sizes before calling back.
			    	  ad.getView().setLayoutParams(params);
			  }
		  } 
		  LogUtil.i("AdsManager", "big--video-->("+videoView.getVideoViewWidth()+","+videoView.getVideoViewHeight()+")");
		  LogUtil.i("AdsManager", "big--screen-->("+ScreenParameter.getScreenWidth(context)+","+ScreenParameter.getScreenHeight(context)+")"); 
    }	
	private static void clearCacheDir(Context context,String path) {
		File dir = new File(context.getCacheDir()+"/"+path+"/");
		if(dir.exists() && dir.listFiles()!=null){
			for(File file : dir.listFiles()){
				file.delete();
			}
		}
	}
	
	public final void parseAds(String json, final Channel ch, AdsListener adslistener) {
		// Sends the check message first, so current ads are hidden and polling idles even when
		// json is empty or fails to parse.
		handler.sendEmptyMessage(MSG_CHECK);
		if (TextUtils.isEmpty(json)) {
			return;
		}

		JSONObject object = null;
		JSONArray array = null;
		JSONObject jsonobj = null;
		try {
			object = new JSONObject(json);
			// A missing banFragment array throws a JSONException, caught below, so the listener is
			// not called.
			array = object.getJSONArray("banFragment");
			if (array.length() >= 0) {
				ArrayList<AdInfo> ads = new ArrayList<AdInfo>();
				for (int i = 0; i < array.length(); i++) {
					jsonobj = array.getJSONObject(i);
					AdInfo adInfo = new AdInfo(jsonobj);
					ads.add(adInfo);
				}
				   // Called on the caller's thread, with an empty list when the array is empty.
				   adslistener.onAdsLoaded(ch, ads);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
}
