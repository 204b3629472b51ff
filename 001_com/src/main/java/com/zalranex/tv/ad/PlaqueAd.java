/*
 * Shows an interstitial ad with a "seconds remaining" label over the given view group. The
 * constructor maps the type to a flow tag and requests the ad. success() reads the ad's duration
 * and starts a single TvbTime that calls callBack. callBack counts down only while the ad is
 * visible, and at zero completion() clears the label and closes the ad.
 */
package com.zalranex.tv.ad;

import android.view.View;
import android.view.ViewGroup;

import com.zalranex.tv.ad.iface.ADCloseListener;
import com.zalranex.tv.entity.Film;
import com.zalranex.tv.utils.Manager;
import com.zalranex.tv.utils.TvbLog;
import com.zalranex.tv.utils.TvbTime;

public class PlaqueAd extends AdImpl implements TvbTime.Listener{
	private static final String TAG="PatchAD";
	private long time;
	private TvbTime tvbTime;
	private int tag=0;
	
	public PlaqueAd(Manager manager, String channelId, ViewGroup viewGroup,Film film,ADCloseListener cl,boolean isNo,int type,int dialogBack,int sdkoverlyBack) {
		// The boolean passed to super is true for every type except 1, 2 and 3; the type also maps
		// to tags 0→0, 1→3, 2→2, and any other type to 0.
		super(manager, channelId, viewGroup, film,isNo,(type!=1&&type!=2&&type!=3),dialogBack,sdkoverlyBack);
		switch (type) {
		case 0:
			tag=0;
			break;
		case 1:
			tag=3;
			break;
		case 2:
			tag=2;
			break;
		default:
			tag=0;
			break;
		}
		setCloseListener(cl);
		requestAd();
	}
	
	@Override
	protected int getFlowTag() {
		return tag;
	}

	@Override
	protected int getType() {
		return 6;
	}

	@Override
	protected boolean isRefresh() {
		return false;
	}

	@Override
	public synchronized void setJson(String data) {
		
	}
	
	@Override
	public void completion() {
		super.completion();
		if(tvbTime!=null){
			tvbTime.stop();
		}
		setText("");
		setTextVisibility(View.GONE);
		// Unlike the patch ad, reaching the end also closes the ad.
		close();
	}
	
	@Override
	public void show() {
		if(tvbTime!=null){
			tvbTime.stop();
		}
		super.show();
	}
	
	
	@Override
	public void success() {
		super.success();
		if(adData!=null){
			time=adData.getTime();
		}
		if(adView!=null){
			TvbLog.e(TAG, "show time="+time);
			adView.setText("广告剩余"+time+"秒");
		}
		// Only one timer is ever created; a later success only refreshes the duration and the
		// label.
		if(tvbTime!=null){
			return;
		}
		tvbTime=new TvbTime(activity, 1,this);
		manager.submit(tvbTime);
	}

	@Override
	public synchronized void close() {
		super.close();
		if(tvbTime!=null){
			tvbTime.stop();
		}
	}

	@Override
	public void callBack() {
		// Ticks while hidden are skipped, so the remaining time counts only visible time.
		if (!isVisibility) {//不可视不减时
			return;
		}
		time--;
		// With a duration of 3, ticks take time to 2, then 1, then 0, which completes and closes
		// the ad; the label never shows 0.
		if(time<=0){
			completion();
			return;
		}
		if(adView!=null){
			adView.setText("广告剩余"+time+"秒");
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		TvbLog.e(TAG, "setVisibility");
		if(adView==null){
			return;
		}
		if(isVisibility){
			adView.setText("广告剩余"+time+"秒");
		}else{
			adView.setText("");
		}
	}
	
	
}
