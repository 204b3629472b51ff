/*
 * Callback interface that adds a close notification to ADListener.
 */
package com.zalranex.tv.ad.iface;

/**
 * @see 广告关闭回调接口
 */
public interface ADClose extends ADListener {
	
	public void mClose();
}
