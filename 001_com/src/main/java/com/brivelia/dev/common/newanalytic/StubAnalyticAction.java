package com.brivelia.dev.common.newanalytic;

/**页面行为*/
public class StubAnalyticAction {
    /**页面进入事件*/
	public static final String ACTION_PAGE = "page";
    /**页面指标（新）*/
	public static final String ACTION_ENTRY = "entry";
	/**点击事件*/
	public static final String ACTION_CLICK = "click";
	/**收藏事件*/
	public static final String ACTION_FAVOR = "movie_hold";
	/**点击*/
	public static final String ACTION_MOVIE_CLICK = "movie_click";
	/**点击首页精选推荐*/
	public static final String ACTION_APP = "app_click";
	/**播放*/
	public static final String ACTION_PLAY = "movie_play";
	/**点播*/
	public static final String ACTION_ORDER = "movie_order";
	/**广告图片加载*/
	public static final String ACTION_PICTURE = "picture";
	/**广告图片点击*/
    public static final String ACTION_AD_PLAY = "advertisement"; 
	/**搜索关键字和搜索结果*/
	public static final String ACTION_SEARCH = "search";
	/**用户信息*/
	public static final String ACTION_USER = "user";
	/**用户信息*/
	public static final String ACTION_USER_DAYLY = "user_dayly";
	/**设置相关*/
	public static final String ACTION_SETTING = "setting_click";
}
