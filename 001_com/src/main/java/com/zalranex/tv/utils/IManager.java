package com.zalranex.tv.utils;

import android.app.Activity;
import android.content.Context;

import com.zalranex.tv.ad.iface.ITvbActivityLifecycleCallback;
import com.zalranex.tv.http.TvbHttpManager;

/**
 * ADData passes this to its show, click and completion reports.
 */
public interface IManager {

	public String getAppId();

	/**
	 * The app's channel, sent with every ad request.
	 */
	public String getChannel();

	/**
	 * Whether an image ad fades out when it is removed.
	 */
	public boolean isAnimation();

	/**
	 * Frees the cached ad images.
	 */
	public void recycle();

	/**
	 * Builder casts this result to TvbActivityLifecycleCallback when building interaction ads.
	 */
	public ITvbActivityLifecycleCallback getCallback();

	public Context getContext();
	
	public String getApps();

	public TvbHttpManager getHttpManager();
	
	public Activity getTopCreate();
	
	public void submit(Runnable run);
	
	public void submit(Runnable run, long liveTime);
}
