package com.zalranex.tvs.utils;

/**
 * 广告状态<br/>
 * 用来区分各个广告显示状态的<br/>
 * 一共有3种状态<br/>
 * 1.广告真空期(NOACTION)<br/>
 * 2.广告已获取, 正在请求图片(REQUESTING)<br/>
 * 3.图片下载完成, 一切准备就绪(PREPARED)
 * 
 */
public enum ADStatus {
	NOACTION, // 没有动作：ADManager初始化的时候，没有请求数据之前的状态。
	REQUESTING, // 请求广告中
	/**
	 * Images downloaded; the ad is ready to show.
	 */
	PREPARED
}
