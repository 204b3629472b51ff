package com.zalranex.tvs.s;

/**
 * Callbacks for one splash ad: shown, closed (skipped or not), request failed, or its landing page
 * opened.
 */
public interface SplashADListener {
	/**
	 * 广告出现时调用
	 */
	void onShow();
	
	/**
	 * 广告关闭时回调
	 * @param skipped 是否是跳过的
	 */
	void onClose(boolean skipped);
	
	/**
	 * 广告请求失败
	 */
	void onFail(String error);

	/**
	 * The user opened the ad's landing page.
	 */
	void jump();
}
