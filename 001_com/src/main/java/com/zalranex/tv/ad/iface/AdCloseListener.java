package com.zalranex.tv.ad.iface;

/**
 * @see 监听
 */
public interface AdCloseListener extends AdListener{
	
	/**
	 * @see 关闭
	 */
	public void close();
}
