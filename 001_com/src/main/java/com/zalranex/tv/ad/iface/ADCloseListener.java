package com.zalranex.tv.ad.iface;

/**
 * @see 监听
 */
public interface ADCloseListener extends ADListener{
	
	/**
	 * @see 关闭
	 */
	public void close();
}
