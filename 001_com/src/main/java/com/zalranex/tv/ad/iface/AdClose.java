package com.zalranex.tv.ad.iface;

/**
 * @see 广告关闭回调接口
 */
public interface AdClose extends AdListener {
	
	/**
	 * Called when the ad is closed; this adds that one event to the AdListener callbacks.
	 */
	public void mClose();
}
