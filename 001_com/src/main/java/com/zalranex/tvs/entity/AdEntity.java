/*
 * Parses one ad from a JSON object into public fields and sends tracking reports as the ad is
 * shown, played, finished and clicked. init fills the fields, including the tracker URL arrays and
 * the native Link and Asset objects. The synchronized report methods share the show, showEnd,
 * showTime and showLong state. showReport serves non-video ads (ad_type other than 3), playReport
 * and playEndReport serve video ads, and clickReport does nothing until one of them has set show.
 * Every report goes through report, which fills placeholder tokens in each URL and passes it to
 * TvbHttpManager.stringAsyn.
 */
package com.zalranex.tvs.entity;

import com.zalranex.tvs.http.TvbHttpManager;
import com.zalranex.tvs.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdEntity {
	private final static String TAG = "AdEntity";
	public String place_id; // 广告位ID
	public String adm; // 广告返回的内容
	public Asset[] assets; // Native广告素材
	public int ad_type; // 广告类型（3:Video）
	public int show_time; //广告展示时长
	public int click_type; // Creative所收到点击后的行为
	/**
	 * init does not set adWidth or adHeigth, so the caller assigns them after parsing; report
	 * writes them into the show-area tokens.
	 */
	public int adWidth; // 广告可展示的区域宽度，用于上报时判断(客户接入时设定值)
	public int adHeigth; // 广告可展示的区域高度，用于上报时判断(客户接入时设定值)
	public int width; // 广告素材宽度
	public int heigth; // 广告素材高度
	public String app_name; // 广告应用名字
	public String app_bundle; // 广告包名
	public String app_ver; // 广告版本
	public int interval; //间隔时间,下一次广告请求间隔
	public boolean preload;		//预加载
	public Link link;
	public int play_duration; // 视频播放总时长
	public int ev_show_download_button; // 是否展示下载按钮（当使用自定义组件时）
	public int ev_orientation; // 视频渲染时的方向
	public String title;// 视频标题
	public String desc;// 视频描述
	public String qr_code;// 二维码图片地址
	public String landPage;

	public boolean alert; //是否弹出提示下载弹窗, 默认是1
	/**
	 * Each tracker array stays null when the trackers object or its key is missing or empty, so
	 * every report method checks for null and length before using one.
	 */
	public String[] display_tracker_url;// 新的广告素材展现曝光监测链接。
	public String[] click_tracker_url;// 新的广告素材点击曝光监测链接。
	public String[] click_download_tracker_url;// 点击下载链接（API下载）。
	public String[] download_from_info_tracker_url;// 弹出下载弹窗、详情页中点击下载的监测链接。
	public String[] downloaded_tracker_url;// 下载结束监测链接（下载安装完成）
	public String[] ad_activate_tracker_url;// 应用激活监测链接，安装成功后进行监测。
	public String[] ad_download_cancel_tracker_url;// 取消下载的监测。
	public boolean support_pre_download;//是否支持预览下载
	public boolean close; //是否可关闭（默认可关闭）
	public int forced_display_time; //强制展示时长(默认5s)
	public String[] show_chance_tracker_url;//广告被选中进入素材缓存时。
	public String[] display_start_tracker_url;//开始播放监测
	public String[] display_finish_tracker_url;//播放结束监测
	public String[] re_display_tracker_url;//重新播放监测
	public String[] display_close_tracker_url;//点关闭监测
	public String[] target_close_tracker_url;//落地页关闭监测
	public String[] displaying_download_tracker_url;//点下载监测
	public String[] displaying_click_tracker_url;//点击监测


	/**
	 * Set by the first showReport or playReport; clickReport and playEndReport do nothing while it
	 * is false, and playReport uses it to choose start or replay URLs.
	 */
	private boolean show;
	/**
	 * Stops the finish trackers from being reported more than once.
	 */
	private boolean showEnd;
	/**
	 * showTime is the millisecond clock at the last display or play start; showLong is the time
	 * elapsed since then, reset to 0 on each start and filled on finish or click.
	 */
	private long showTime = 0;
	private long showLong = 0;

	/**
	 * Reports the display trackers at most once per instance, for non-video ads only. show becomes
	 * true only when display URLs exist, so an ad without them never enables clickReport through
	 * this method.
	 */
	public synchronized void showReport(TvbHttpManager manager)
	{
		if(ad_type!=3&&!show&&display_tracker_url!=null&&display_tracker_url.length>0)
		{
			show = true;
			showTime = System.currentTimeMillis();
			showLong = 0;
			report(display_tracker_url, manager);
		}
	}

	/**
	 * For a video ad, the first call reports the start trackers and later calls report the replay
	 * trackers, because show is already true. show is set even when the chosen list is empty,
	 * which still enables clicks and later replays. The timer restarts only when there is
	 * something to report.
	 */
	public synchronized void playReport(TvbHttpManager manager)
	{
		if(ad_type==3)
		{
			String[] displayUrls = null;
			if(show)
			{
				displayUrls = re_display_tracker_url;
			}else
			{
				displayUrls = display_start_tracker_url;
			}
			show = true;
			if(displayUrls!=null&&displayUrls.length>0)
			{
				showTime = System.currentTimeMillis();
				showLong = 0;
				report(displayUrls, manager);
			}
		}
	}

	/**
	 * Reports the finish trackers once, only for a video whose playback has started. showLong is
	 * computed before the report so that the URL carries the play time: a start at 1000 ms and an
	 * end at 16000 ms give TV_DISP_TIME=15000.
	 */
	public synchronized void playEndReport(TvbHttpManager manager)
	{
		if(ad_type==3&&!showEnd&&show&&display_finish_tracker_url!=null&&display_finish_tracker_url.length>0)
		{
			showEnd = true;
			showLong = System.currentTimeMillis() - showTime;
			report(display_finish_tracker_url, manager);
		}
	}

	/**
	 * Video ads use the in-play click list and other ads use click_tracker_url. There is no repeat
	 * guard, so each click reports again with the time elapsed since the last start.
	 */
	public synchronized void clickReport(TvbHttpManager manager)
	{
		if(show)
		{
			String[] urls = null;
			if(ad_type==3)
			{
				urls = displaying_click_tracker_url;
			}else
			{
				urls = click_tracker_url;
			}
			if(urls!=null&&urls.length>0)
			{
				showLong = System.currentTimeMillis() - showTime;
				report(urls, manager);
			}
		}
	}

	/**
	 * Replaces the placeholders in each URL with literal text and sends the URL asynchronously.
	 * Click coordinates and click period are fixed at 0, the screen and display status and the
	 * result are 1, the reason is 0, and both time tokens get showLong.
	 */
	private void report(String[] urls, TvbHttpManager manager)
	{
		for(String url:urls)
		{
			url = url.replace("TV_CLICK_DOWN_X", "0.0");
			url = url.replace("TV_CLICK_DOWN_Y", "0.0");
			url = url.replace("TV_CLICK_UP_X", "0.0");
			url = url.replace("TV_CLICK_UP_Y", "0.0");
			// For example, with adHeigth 720, TV_SHOW_AREA_HEIGHT becomes 720.
			url = url.replace("TV_SHOW_AREA_HEIGHT", String.valueOf(adHeigth));
			url = url.replace("TV_SHOW_AREA_WIDTH", String.valueOf(adWidth));
			url = url.replace("TV_SCREEN_STATUS", "1");
			url = url.replace("TV_DISP_TIME", String.valueOf(showLong));
			url = url.replace("TV_DISP_STATUS", "1");
			url = url.replace("TV_SHOW_PERIOD_TIME", String.valueOf(showLong));
			url = url.replace("TV_CLICK_PERIOD_TIME", "0");
			// TV_RESULT_REASON must go before TV_RESULT, which is its prefix
			url = url.replace("TV_RESULT_REASON", "0");
			url = url.replace("TV_RESULT", "1");
			manager.stringAsyn(url);
		}
	}

	/**
	 * These are placeholder tokens that tracker URLs may carry, each of which report replaces.
	 */
	private final static String TV_CLICK_DOWN_X = "TV_CLICK_DOWN_X";
	private final static String TV_CLICK_DOWN_Y = "TV_CLICK_DOWN_Y";
	private final static String TV_CLICK_UP_X = "TV_CLICK_UP_X";
	private final static String TV_CLICK_UP_Y = "TV_CLICK_UP_Y";
	private final static String TV_SHOW_AREA_HEIGHT = "TV_SHOW_AREA_HEIGHT";
	private final static String TV_SHOW_AREA_WIDTH = "TV_SHOW_AREA_WIDTH";
	private final static String TV_SCREEN_STATUS = "TV_SCREEN_STATUS";
	private final static String TV_DISP_TIME = "TV_DISP_TIME";
	private final static String TV_DISP_STATUS = "TV_DISP_STATUS";
	private final static String TV_SHOW_PERIOD_TIME = "TV_SHOW_PERIOD_TIME";
	private final static String TV_CLICK_PERIOD_TIME = "TV_CLICK_PERIOD_TIME";
	private final static String TV_RESULT = "TV_RESULT";
	private final static String TV_RESULT_REASON = "TV_RESULT_REASON";

	/**
	 * Copies the JSON array under key into a String array, element by element. It returns null
	 * rather than an empty array when the key is missing or the array is empty, and the report
	 * methods rely on this in their null checks.
	 */
	private String[] tracjers(JSONObject json, String key)
	{
		String[] tract = null;
		JSONArray jsonArray = JsonUtil.getJSONArray(key, json);
		if(jsonArray!=null&&jsonArray.length()>0)
		{
			int length = jsonArray.length();
			tract = new String[length];
			for(int jj=0;jj<length;jj++)
			{
				tract[jj] = JsonUtil.getString(jj, jsonArray);
			}
		}
		return tract;
	}
	
	/**
	 * Fills the fields from one ad object. configJson is the fallback config, and a "config"
	 * object inside the ad takes precedence over it.
	 */
	public void init(JSONObject json,JSONObject configJson)
	{
		this.place_id = JsonUtil.getString("place_id", json);
		this.adm = JsonUtil.getString("adm", json);
		this.width = JsonUtil.getInt("w", json);
		this.heigth = JsonUtil.getInt("h", json);
		this.ad_type = JsonUtil.getInt("ad_type", json);
		// When the trackers object is missing, every tracker array stays null and no report is
		// ever sent for this ad.
		JSONObject trackers = JsonUtil.getJSONObject("trackers", json);
		if (trackers!=null) {
			this.display_tracker_url = tracjers(trackers, "display_tracker_url");
			this.click_tracker_url = tracjers(trackers, "click_tracker_url");
			this.click_download_tracker_url = tracjers(trackers, "click_download_tracker_url");
			this.download_from_info_tracker_url = tracjers(trackers, "download_from_info_tracker_url");
			this.downloaded_tracker_url = tracjers(trackers, "downloaded_tracker_url");
			this.ad_activate_tracker_url = tracjers(trackers, "ad_activate_tracker_url");
			this.ad_download_cancel_tracker_url = tracjers(trackers, "ad_download_cancel_tracker_url");
			this.show_chance_tracker_url = tracjers(trackers, "show_chance_tracker_url");
			this.display_start_tracker_url = tracjers(trackers, "display_start_tracker_url");
			this.display_finish_tracker_url = tracjers(trackers, "display_finish_tracker_url");
			this.re_display_tracker_url = tracjers(trackers, "re_display_tracker_url");
			this.display_close_tracker_url = tracjers(trackers, "display_close_tracker_url");
			this.target_close_tracker_url = tracjers(trackers, "target_close_tracker_url");
			this.displaying_download_tracker_url = tracjers(trackers, "displaying_download_tracker_url");
			this.displaying_click_tracker_url = tracjers(trackers, "displaying_click_tracker_url");
		}
		// Each of these flags is true unless its key holds a value other than 1: a missing key
		// defaults to 1 and gives true, while "isalert": 0 gives false.
		this.support_pre_download = JsonUtil.getInt("support_pre_download", json, 1)==1;
		this.alert = JsonUtil.getInt("isalert", json, 1)==1;
		this.preload = JsonUtil.getInt("preload", json, 1)==1;
		JSONObject config = JsonUtil.getJSONObject("config", json);
		if(config!=null)
		{
			configJson = config;
		}
		// With no config at all, the ad uses interval 15, closable, forced display 5 and show time
		// 15.
		if(configJson==null)
		{
			this.interval = 15;
			this.close = true;
			this.forced_display_time = 5;
			this.show_time = 15;
		}else
		{
			// interval and is_close come from the chosen config, with defaults 15 and 1.
			// forced_display_time and show_time are read from the ad object itself, and a zero or
			// negative value falls back to 5 or 15; for example, show_time -1 becomes 15.
			this.interval = JsonUtil.getInt("interval", configJson, 15);
			this.close = JsonUtil.getInt("is_close", configJson, 1)==1;
			this.forced_display_time = JsonUtil.getInt("forced_display_time", json);
			if(this.forced_display_time<=0)
			{
				this.forced_display_time = 5;
			}
			this.show_time = JsonUtil.getInt("show_time", json);
			if(this.show_time<=0)
			{
				this.show_time = 15;
			}
		}
		this.click_type = JsonUtil.getInt("click_type", json);
		this.app_name = JsonUtil.getString("app_name", json);
		this.app_bundle = JsonUtil.getString("app_bundle", json);
		this.app_ver = JsonUtil.getString("app_ver", json);
		
		this.play_duration = JsonUtil.getInt("play_duration", json);
		// When absent, ev_orientation defaults to -1 and ev_show_download_button defaults to 0.
		this.ev_orientation = JsonUtil.getInt("ev_orientation", json, -1);
		this.ev_show_download_button = JsonUtil.getInt("ev_show_download_button", json, 0);
		this.title = JsonUtil.getString("title", json);
		this.desc = JsonUtil.getString("desc", json);
		this.qr_code = JsonUtil.getString("qr_code", json);
		
		// The Link built from native.link is passed to every asset as its default link.
		JSONObject jsonNative = JsonUtil.getJSONObject("native", json);
		if(jsonNative!=null)
		{
			JSONObject jsonLink = JsonUtil.getJSONObject("link", jsonNative);
			if(jsonNative!=null)
			{
				link = new Link();
				link.init(jsonLink);
			}
			// Assets keep their JSON order, and the array stays null when the list is missing or
			// empty.
			JSONArray assets = JsonUtil.getJSONArray("assets", jsonNative);
			if(assets!=null&&assets.length()>0)
			{
				int length = assets.length();
				this.assets = new Asset[length];
				for(int i=0;i<length;i++)
				{
					Asset asset = new Asset();
					JSONObject jsonAsset = JsonUtil.getJSONObject(i, assets);
					asset.init(jsonAsset, link);
					this.assets[i] = asset;
				}
			}
		}
	}
	
	/**
	 * Holds the four string fields of a link object, each read by name.
	 */
	public class Link
	{
		public String url;
		public String click_tracker;
		public String fallback;
		public String type;
		
		public void init(JSONObject json)
		{
			this.url = JsonUtil.getString("url", json);
			this.click_tracker = JsonUtil.getString("click_tracker", json);
			this.fallback = JsonUtil.getString("fallback", json);
			this.type = JsonUtil.getString("type", json);
		}
	}
	
	/**
	 * Holds one native asset. The title text, image URL and size, and data label and value are
	 * filled only when the matching sub-object exists, and otherwise stay null or 0.
	 */
	public class Asset 
	{
		public int id;
		public int required;
		public Link link;
		public String text;
		public String url;
		public int width;
		public int heigth;
		public String label;
		public String value;
		
		public void init(JSONObject json,Link link)
		{
			this.id = JsonUtil.getInt("id", json);
			this.required = JsonUtil.getInt("required", json);
			JSONObject jsonLink = JsonUtil.getJSONObject("link", json);
			// An asset without its own link shares the parent's Link instance, so a change made
			// through one reference is seen by every asset that shares it.
			if(jsonLink==null)
			{
				this.link = link;
			}else
			{
				this.link = new Link();
				this.link.init(jsonLink);
			}
			JSONObject jsonTitle = JsonUtil.getJSONObject("title", json);
			if(jsonTitle!=null)
			{
				this.text = JsonUtil.getString("text", jsonTitle);
			}
			JSONObject jsonImg = JsonUtil.getJSONObject("img", json);
			if(jsonImg!=null)
			{
				this.url = JsonUtil.getString("url", jsonImg);
				this.width = JsonUtil.getInt("w", jsonImg);
				this.heigth = JsonUtil.getInt("h", jsonImg);
			}
			JSONObject jsonData = JsonUtil.getJSONObject("data", json);
			if(jsonData!=null)
			{
				this.label = JsonUtil.getString("label", jsonData);
				this.value = JsonUtil.getString("value", jsonData);
			}
		}
	}
}
