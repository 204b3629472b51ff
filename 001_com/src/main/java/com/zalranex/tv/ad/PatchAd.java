/*
 * Inserts a patch ad into a video view while showing a "preparing" label with animated dots. The
 * constructor maps the type to a flow tag and requests the ad at once. When the ad loads,
 * success() reads its duration and submits one TvbTime, which calls callBack on each tick.
 * callBack moves the dots and counts time down, and completion() runs at zero. The timer stops in
 * completion, show and close.
 */
package com.zalranex.tv.ad;

import android.view.View;
import android.view.ViewGroup;

import com.zalranex.tv.ad.iface.ADCloseListener;
import com.zalranex.tv.entity.Film;
import com.zalranex.tv.utils.Manager;
import com.zalranex.tv.utils.TvbLog;
import com.zalranex.tv.utils.TvbTime;

/** 
 * @Description:插播广告
 */
public class PatchAd extends AdImpl implements TvbTime.Listener{
	private static final String TAG="PatchAD";
	private static final long APPLY_TIME=600;
	private String downtime="广告 | 视频准备中";
	private String point=".";
	private long time;
	private TvbTime tvbTime;
	private int tag=0;
	
	public PatchAd(Manager manager, String channelId, ViewGroup viewGroup,Film film,ADCloseListener cl,boolean isNo,int type,int dialogBack,int sdkoverlyBack) {
		// The boolean passed to super is true for every type except 1, 2 and 3.
		super(manager, channelId, viewGroup, film,isNo,(type!=1&&type!=2&&type!=3),dialogBack,sdkoverlyBack);
		setCloseListener(cl);
		// Types map to flow tags as 0→0, 1→3 and 2→2; any other type falls back to 0.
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
			// Width is measured with three dots, the longest variant, so the label does not resize
			// as the dots cycle.
			adView.setTextWidth(downtime+"...");
			adView.setTextLift();
			adView.setTextNo("   " + downtime + point);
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
		if (adView != null) {
			// With a view attached but hidden, the tick returns before decrementing, so time
			// pauses; with no view, it still counts down.
			if (!isVisibility) {
				return;
			}
			// Dots cycle 1→2→3→1 on each tick.
			switch (point.length()) {
			case 1:
				point = "..";
				break;
			case 2:
				point = "...";
				break;
			case 3:
				point = ".";
				break;
			}
			adView.setTextNo("   " + downtime + point);
		}
		time--;
		// With a duration of 5, the fifth tick brings time to 0 and triggers completion, which
		// stops the timer and hides the label.
		if (time<=0) {
			completion();
			return;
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
			adView.setTextNo("   " + downtime + point);
		}else{
			adView.setText("");
		}
	}
	
	
}
