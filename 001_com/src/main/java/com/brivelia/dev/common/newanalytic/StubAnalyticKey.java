package com.brivelia.dev.common.newanalytic;

/**页面指标键名*/
public class StubAnalyticKey {
    /**大pt入口名*/
	public final static String ENTRY = "entry1";
    /**大pt入口id*/
	public final static String ENTRY_ID = "entry1Id";
    /**大pt中文名必须*/
	public final static String NAME = "name";
	/**cid必须*/
	public final static String CID = "cid";
	/**specid 分类id * 比如 :首页没有，分类带【 A 】 专区*/
	public final static String SPECID = "specId";
	/**number */
    public final static String NAME_ID = "nameId";
    /**位置*/
	public final static String POSITION = "pos";
	/**1爱奇艺的topic 2.topic 3.action*/
	public final static String TOPIC_TYPE = "topicType";
	/** 专题要统计topic中文名*/
	public final static String TOPIC = "topic";
	/** topicid 直播的话是字典表中的id，点播的话是埘博的id*/
	public final static String TOPIC_ID = "topicId";
	/** topic 的cid*/
	public final static String TOPIC_CID = "topicCid";
	/**是否VIP*/
	public final static String VIP = "vip";
	
	/** 收藏的方式， 合集 ，剧集 或者分类*/
	public final static String FAVOR_TYPE = "optType";
	/**
	 * 焦点种微博关键字
	 * */
	public final static String ENTRY_DECORATION = "decorationTitle";
	/**
	 * 要忽略的大pt名称 在大pt中的下一个
	 * */
	public final static String IGNORE_ENTRY = "ignoreEntry";
	/**
	 * 一级广告入口
	 * */
	public final static String AD_TYPE = "adType";
    /***广告图片url*/
    public final static String PICTURE_URL = "url";
    /**APP包名*/
    public final static String APP_PACKAGE = "appPkg";
	/**
	 * The separator is the two-character token "|&", not a single character.
	 */
	public final static String entrySeparator = "|&";

	/**
	 * TYPE_YES and TYPE_NO are plain string values, so compare them with equals rather than ==.
	 */
	public static final String TYPE_YES ="yes" ;
	/**冷启动 类型  没有字段要传*/
	public static final String TYPE_NO ="no" ;

}
