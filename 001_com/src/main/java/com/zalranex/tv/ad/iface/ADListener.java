package com.zalranex.tv.ad.iface;

/**
 * These are the callbacks for one ad: click, failure, fetch success, cache ready, and skip.
 */
public interface ADListener {
	
	/**
	 * @see 点击
	 * @param url
	 */
	public void click(String url);
	
	/**
	 * @see 失败
	 */
	public void failure();
	
	/**
	 * @see 获取成功
	 */
	public void success(String adm);
	
	/**
	 * @see 缓存成功
	 */
	public void prepare(boolean skip);
	
	/**
	 * @see 跳过
	 */
	public void jump();
}
