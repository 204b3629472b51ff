/*
 * Shows or hides one DynamicAdsInfo image on a VideoView on request. Its ImageView is created on
 * first show, and the picture loads with a default drawable as placeholder and on error. The ad
 * passed to the constructor is kept in currentAd, and ViewLayoutListener keeps the cached video
 * size current.
 */
package com.brivelia.player.ads;

import android.content.Context;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.player.Media.VideoView;
import com.xw.app.main.R;

/**
 * Toggles image overlays for DynamicAdsInfo objects on a VideoView. Positions use fitted screen
 * coordinates with no video scaling or centring.
 */
public final class ViewAdsManager {
	
	private DynamicAdsInfo currentAd;
	
	 VideoView videoView;
	
	public interface AdCallback {
		    void onAdEvent(DynamicAdsInfo ad);
	}
	
	private Context context;
	int videoWidth, videoHeight;
	private int screenWidth, screenHeight;
	
	public ViewAdsManager(VideoView videoView, DynamicAdsInfo ad) { 
		this.videoView   = videoView;
		this.context     = this.videoView.getContext();
		this.videoWidth  = this.videoView.getVideoViewWidth();
		this.videoHeight = this.videoView.getVideoViewHeight();
		this.screenWidth = ScreenParameter.getScreenWidth(context);
		this.screenHeight= ScreenParameter.getScreenHeight(context);
		currentAd = ad ;
    }
	
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewLayoutListener(this);
	
	private Handler handler = new ViewHandler(this);
	
	/**
	 * A null ad is ignored; true shows the ad, and false detaches its view if it is attached.
	 */
	public final void setAdVisible(DynamicAdsInfo ad, boolean flag) {
		if(ad==null) return;
		if(flag) {
			if(ad.getView()==null) {
				ImageView view = new ImageView(context);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setLayoutParams(new FrameLayout.LayoutParams(ad.width, ad.height));
				ad.setView(view);
			}
			// An attached view is left alone, so repeated show calls neither re-add it nor reload
			// the image.
			if(ad.getView().getParent()==null) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad.getView().getLayoutParams();
				params.setMargins(
						ScreenParameter.getFitSize(context, ad.left), 
			                ScreenParameter.getFitSize(context, ad.top), 0, 0);
				// Non-negative sizes are fitted to the screen, while negative ones pass unchanged;
				// for example, width -1, LayoutParams.MATCH_PARENT, fills the parent.
				if(ad.width >= 0) 
					params.width  = ScreenParameter.getFitWidth (context, ad.width);
				else 
					params.width  = ad.width;
				if(ad.height>= 0) 
					params.height = ScreenParameter.getFitHeight(context, ad.height);
				else 
					params.height = ad.height;
				videoView.addView(ad.getView(), params);
				Glide.with(context).load(ad.picUrl).placeholder(R.drawable.ic_live_default).error(R.drawable.ic_live_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).into((ImageView)ad.getView());
			}
		} else {
			if(ad!=null && ad.getView()!=null && ad.getView().getParent() != null) {
				videoView.removeView(ad.getView());
			}
		}
		// Runs for both show and hide, registering layoutListener on every call.
		videoView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}
}
