/*
 * Shows a full-screen splash advertisement on top of an Activity. The constructor checks its
 * arguments, builds an overlay of nested FrameLayouts with a countdown label, makes itself the
 * window callback, starts a fetch timeout and posts the ad request. The response picks one of
 * three paths: type 3 plays a video (a cached mp4, a streamed m3u8 or a download first), type 0
 * decodes an image on a worker thread and hands it to the main-thread handler, and any other type
 * renders HTML in a WebView. Every path ends in onSplashShow plus countDown, whose tick ends the
 * splash through splashFinish once time reaches zero. isPreparedFinish holds off the timeout,
 * isDestory makes late callbacks bail out, and isForcedDisplayTime blocks closing until the forced
 * seconds have passed.
 */
package com.zalranex.tvs.s;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalranex.tvs.constants.Constants;
import com.zalranex.tvs.dialog.WebDialog;
import com.zalranex.tvs.entity.AdEntity;
import com.zalranex.tvs.entity.AdResponseEntity;
import com.zalranex.tvs.entity.Failed;
import com.zalranex.tvs.http.TvbHttp;
import com.zalranex.tvs.http.TvbHttpLoadListenString;
import com.zalranex.tvs.http.TvbHttpManager;
import com.zalranex.tvs.ui.VideoPlayerView;
import com.zalranex.tvs.utils.AdUtil;
import com.zalranex.tvs.utils.AnimationUtils;
import com.zalranex.tvs.utils.PhoneInfoGetter;
import com.zalranex.tvs.utils.PreloadUtil;
import com.zalranex.tvs.utils.TianChengUtil;
import com.zalranex.tvs.utils.TvBlackDebug;
import com.zalranex.tvs.utils.display.WebViewUtils;
import com.zalranex.tvs.utils.display.WindowSizeUtils;
import com.zalranex.tvs.utils.file.Downloader;
import com.zalranex.tvs.utils.file.FileHandler;
import com.zalranex.tvs.utils.other.StringUtils;
import com.zalranex.tvs.utils.other.ThirdAppStarter;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashAd implements View.OnClickListener, Window.Callback, VideoPlayerView.VideoListener {
        /**
         * Created only when an image ad is shown; destory recycles its bitmap.
         */
        ImageView _imageView;
	/** activity */
	Activity activity;
	/** 广告对象 */
	AdEntity adEntity;
	/**向服务器请求广告的http管理*/
	TvbHttpManager httpManager;
	/** 广告位ID */
	private String adLocationID;
	/**
	 * Passed into the request body built in newSplash.
	 */
	private String appKey;
	/** 承载开屏的根视图 */
	ViewGroup activityView;
	/** 展示屏宽*/
	int width,heigth;
	/** 初始剩余可展示时间 */
	int showTime = 15;
	/**
	 * Seconds, counted from the start of the countdown, during which the back key and background
	 * clicks cannot close the splash; replaced by the ad's forced_display_time when that is
	 * positive.
	 */
	int forcedDisplayTime = 5;
	/** 初始剩余可展示时间 */
	int time;
	/** 黑色背景页面 */
	private ViewGroup splashDialogView;
	/** splashDialogView网页引导是由这层承载 */
	FrameLayout splashDialogHouse;
	/** 类型 */
	int materielType;
	/** 专门用于播放视频 */
	VideoPlayerView videoPlayer;
	/** 视频缓存文件路径 */
	String paterPath;
	/** 视频完整路径 */
	String mediaPath;
	/** 广告监听 */
	private SplashADListener listener;
	/** 加载页面 */
	WebView splashWebView;
	/** 评估加载地址 */
	String evUrl;
	/** 是在悬停时间 */
	boolean isForcedDisplayTime = true;
	/** 判断当前是否是被中断 */
	private boolean pause;
	/**线程创建*/
	Handler handler;
	/** 是否生命周期走完：目的防止延迟请求导致不能正常走完生命周期 */
	boolean isDestory;
	/**视屏开唱之前是否准备完成*/
	boolean isPreparedFinish;
	/**图片加载完成后的消息处理*/
	Handler handle = new Handler() {
		// The no-argument Handler binds to the looper of the thread that builds this object, so
		// the splash must be created on the main thread for these view changes to be legal.
		@Override
		public void handleMessage(Message msg) {
			// what 0 carries the Bitmap that the worker thread in newSplash posts after
			// getURLimage.
			if (msg.what == 0) {
				// A bitmap that arrives after destroy or failure is dropped without touching
				// views.
				if (splashDialogHouse == null || isDestory) {
					return;
				}
				activityView.setVisibility(View.VISIBLE);
				System.out.println("111");
				Bitmap bitmap = (Bitmap) msg.obj;
				// getURLimage returns null on any exception or undecodable stream, which is
				// reported as unparsable.
				if (bitmap == null) {
					splashFailed(Failed.FAILED_SHOW_UNPARSING.getMsg());
					return;
				}
				// Set before showing so the checktimeout runnable does not report a timeout after
				// the image is up.
				isPreparedFinish = true;
				_imageView = new ImageView(activity);
				_imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				splashDialogHouse.addView(_imageView);
				_imageView.setImageBitmap(bitmap);
				onSplashShow();
				countDown();
			}
		}
	};
	/**倒计时控件*/
	TextView tvHold;
	private int kInterval;
	private Thread timeoutThread;
	/**
	 * Milliseconds to wait for the ad to become ready; stays 10000 unless setfetchTimeout accepts
	 * a value.
	 */
	private int fetchTimeout = 10000;
	/**
	 * Kept so setVolume can store a level before any player exists.
	 */
	private float leftVolume;
	private float rightVolume;
	/**渠道标记*/
	private String channel;
	
	/**
	 * fetchTimeout is only applied when it lies between 5000 and 10000 ms.
	 */
	public SplashAd(Activity ctx, String appKey, String adLocationID,SplashADListener adl,int fetchTimeout,String channel) {
		intoSplashAD(ctx, appKey, adLocationID, adl,fetchTimeout,channel);
	}

	/**
	 * Passes 0, which setfetchTimeout ignores, so the 10000 ms default applies.
	 */
	public SplashAd(Activity ctx, String appKey, String adLocationID,SplashADListener adl,String channel) {
		intoSplashAD(ctx, appKey, adLocationID, adl,0,channel);
	}

	/**
	 * check runs first so bad arguments throw before any view or request is made; the handler must
	 * exist before newSplash because checktimeout posts on it.
	 */
	private void intoSplashAD(Activity ctx, String appKey, String adLocationID,SplashADListener adl,int fetchTimeout,String channel){
		check(ctx, adl, adLocationID);
		// Http管理初始化
		httpManager = TvbHttpManager.getManager();
		TianChengUtil.start(ctx);
		PhoneInfoGetter.setUA(ctx);
		Constants.ua = PhoneInfoGetter.getUA();
		// Screen pixel size, used both for every overlay layout and in the ad request.
		width = ctx.getResources().getDisplayMetrics().widthPixels;
		heigth = ctx.getResources().getDisplayMetrics().heightPixels;
		this.adLocationID = adLocationID;
		this.appKey = appKey;
		this.activity = ctx;
		this.listener = adl;
		isDestory = false;
		pause = false;
		isPreparedFinish = false;
		this.channel = channel;
		leftVolume = 0;
		rightVolume = 0;
		
		// Must come before newSplash, since checktimeout reads fetchTimeout when it schedules
		// itself.
		setfetchTimeout(fetchTimeout);

		handler = new Handler();
		// 发起请求和搭建控件
		newSplash();
	}
	/* 设置请求超时时间，仅5000-10000毫秒之间有效 */
	private void setfetchTimeout(int timeout) {
		if (timeout <= 0) {
			return;
		}
		if (timeout < 5000) {
			return;
		}
		if (timeout > 10000) {
			return;
		}
		fetchTimeout = timeout;
	}
	/**
	 * 倒计时
	 */
	final void countDown() {
		// Each call restarts from the full showTime; the runnable reschedules itself until time
		// reaches zero.
		time = showTime;
		runnable = new Runnable() {
			public void run() {
				String text;
			    // Seconds already shown; e.g. showTime 15 and time 10 give 5 used, which meets a
			    // forcedDisplayTime of 5 and unlocks closing.
			    int used=showTime - time ;
			    
				if (used >= forcedDisplayTime) {
					isForcedDisplayTime = false;
					// For video the label widens from 70 to 130 dp to fit the back-key hint.
					if( materielType == 3)
					{
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WindowSizeUtils.dip2px(activity, 130), WindowSizeUtils
								.dip2px(activity, 35));
						params.gravity = Gravity.RIGHT | Gravity.TOP;
						params.rightMargin = 10;
						params.topMargin = 10;
						tvHold.setLayoutParams(params);
						text = "广告 " + String.valueOf(time) + "秒|按返回键跳过";	
					}
					else
					{
					  text = "广告 " + String.valueOf(time) + "秒";
					}
				} else {
					text = "广告 " + String.valueOf(time) + "秒";
				}
				if (tvHold.getVisibility() == View.GONE) {
					tvHold.setVisibility(View.VISIBLE);
				}
				tvHold.setText(text);
				// At zero the label hides and the splash finishes normally unless destroy already
				// ran.
				if (time <= 0) {
					tvHold.setVisibility(View.GONE);
					if (isDestory) {
						return;//已被销毁无需再处理页面
					}
					if (activity != null) {
						splashFinish();
					}
					return;
				}
				if(materielType == 3)//视频广告
				{
					int playTimeDestory = 0;
					if( videoPlayer != null)
						playTimeDestory = videoPlayer.playTime();
					Log.e(TAG, "playTime:" + playTimeDestory );
					
					// 0 means playback has not reported progress yet, so count down by wall clock,
					// one second per tick.
					if( playTimeDestory ==0 ){
						time--;
						handler.postDelayed(this, 1000);
					}
					else
					{
						// Remaining seconds come from playback, with milliseconds rounded up: a
						// playTime of 4200 gives 5 seconds, so with showTime 15 the label shows
						// 10; the check runs every 300 ms to follow the video closely.
						time = showTime - (playTimeDestory/1000+(playTimeDestory%1000>0?1:0));
						handler.postDelayed(this, 300);
					}
				}
				else{
				   time--;
				   handler.postDelayed(this, 1000);
				}
			}
		};
		// The first tick goes through handle and later ticks through handler; both run on the main
		// looper, which is why onPause removes the runnable from both.
		handle.post(runnable);
	}
    /**
     * 超时判断
     * */
    private void checktimeout() {
    	
    	// After fetchTimeout ms, any path that has not set isPreparedFinish is reported as a
    	// request timeout and the window callback goes back to the Activity.
    	handler.postDelayed((Runnable)new Runnable(){
    		public void run() {
    			if (!isPreparedFinish) {
    				splashFailed(Failed.FAILED_REQUEST_OUTTIME.getMsg());
                    activity.getWindow().setCallback(activity);
    			}
    		}
    	}, this.fetchTimeout);
    }
	private static final String TAG = "SplashAD";
	Runnable runnable;

	/**
	 * 展示视频广告
	 * 
	 * @param path
	 *            视频路径
	 */
	final synchronized void videoSplash(String path) {
		// Downloads or responses that finish after close must not add a player to removed views.
		if (isDestory) {
			if (TvBlackDebug.test) {
				try {
					Toast.makeText(activity.getApplicationContext(), "广告已经关闭不能播放", Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}
		mediaPath = path;
		TvBlackDebug.e(TAG, path);

		// The player goes into the black background layer, not into splashDialogHouse, and covers
		// the whole screen.
		ViewGroup.LayoutParams contentViewParams = new ViewGroup.LayoutParams(width, heigth);
		videoPlayer = new VideoPlayerView(activity,this);
		splashDialogView.addView(videoPlayer, contentViewParams);
		videoPlayer.showCountDown(WindowSizeUtils.dip2px(activity, 80));

		// m3u8 playlists are handed over as a URI for streaming; anything else is a local file
		// whose modified time is bumped to mark it as recently used in the cache.
		if (mediaPath.endsWith(".m3u8")) {
			videoPlayer.seturi(path);
		} else {
			videoPlayer.setData(path);
			try {
				new File(path).setLastModified(System.currentTimeMillis());// 设置缓存该文件
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		videoPlayer.start();
	}

	/**
	 * 下载视频，预加载视频，视频需要下载完毕才能播放
	 * 
	 * @param url
	 *            视频地址
	 */
	final void downloaderVideo(String url) {
		// The listener runs when the download ends; success marks the ad prepared and picks the
		// file or segment to play, and any failure reports a download error and hands the window
		// callback back.
		Downloader downloader = new Downloader(activity, new Downloader.DownloadListener() {

			@Override
			public void onDownloadComplate(boolean nResult, int fileLen, String path, String suffix) {
				String filename = path;
				TvBlackDebug.e(TAG, "下载状态" + nResult);
				if (nResult) {// 下载完成
					TvBlackDebug.e(TAG, "onDownloadComplate path = " + path);
					isPreparedFinish = true;
					// For a playlist, the third listed URL is used when there are at least three,
					// otherwise the last one; e.g. 5 entries give index 2, 2 entries give index 1,
					// and an empty or null list leads to failure.
					if( suffix == ".m3u8" )//m3u8 列表文件
					{
						ArrayList<String> lisPaths  = PreloadUtil.GetUrlByFlie(path);
						if( lisPaths!=null && lisPaths.size() > 0)
						if( lisPaths.size() >= 3)
							filename = lisPaths.get(2);
						else
							filename = lisPaths.get(lisPaths.size()-1);
						else
							filename = null;
					}
				}else{
					filename = null;
				}
				if( nResult && filename!=null )
				   videoSplash(filename);
				else {
					splashFailed(Failed.FAILED_VIDEODOWNLOAD_FAILED.getMsg());
					activity.getWindow().setCallback(activity);
					return;
				}
				
			}

		});
		// If the cache folder is missing or is not a directory, deleteDirectory is called on the
		// cache root before downloading.
		File fileCacheDir = new File(paterPath);

		if (!fileCacheDir.exists() || !fileCacheDir.isDirectory()) {
			downloader.deleteDirectory(FileHandler.getFinalRootDir(activity) + "/tvblack/tvblackAD/vediocache/");
		}
		// The target path is the md5-based mediaPath set in newSplash.
		downloader.startDownload(url, mediaPath);
	}

	/**
	 * 新建控件
	 */
	@SuppressLint("NewApi") 
	private void creatViwe() {
		// From here every key, touch and window event reaches this object first; the handlers
		// below either consume it or forward it to the Activity.
		activity.getWindow().setCallback(this);
		ViewGroup.LayoutParams contentViewParams = new ViewGroup.LayoutParams(width, heigth);
		 //先创建一个FrameLayout
		activityView = new FrameLayout(activity);
		// The overlay stays hidden until content is ready: the image handler, onVideoPrepared, or
		// the HTML branches make it visible.
		activityView.setVisibility(View.GONE);
		activity.addContentView(activityView, contentViewParams);
		//黑色背景
		splashDialogView = new FrameLayout(activity);
		splashDialogView.setLayoutParams(new ViewGroup.LayoutParams(width, heigth));
		splashDialogView.setBackgroundColor(Color.BLACK);
		activityView.addView(splashDialogView);
		// 显示页面，大小以屏幕为准
		splashDialogHouse = new FrameLayout(activity) {
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				super.onWindowFocusChanged(hasFocus);
				if (hasFocus) {
					resume();
				} else {
					pause();
				}
			}
		};
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, heigth);
		params.gravity = Gravity.CENTER;
		splashDialogView.addView(splashDialogHouse, params);
		// A click on the background goes to onClick and closeSplash, which does nothing during
		// forced display time.
		splashDialogView.setOnClickListener(this);

		// If building the WebView throws, splashWebView can stay null, and the HTML branches then
		// report failure.
		try {
			splashWebView = WebViewUtils.buildWebViewWithTransparentBackground(activity);
			// MyWebViewClient decides when the HTML ad counts as loaded and starts the show.
			splashWebView.setWebViewClient(new MyWebViewClient());
			params = new FrameLayout.LayoutParams(width, heigth);
			splashWebView.setLayoutParams(params);
			splashWebView.setFocusable(false);
			splashWebView.setFocusableInTouchMode(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Countdown label, hidden until the first tick of countDown makes it visible.
		tvHold = new TextView(activity);
		tvHold.setBackgroundColor(Color.argb(102, 0, 0, 0));
		tvHold.setTextColor(Color.argb(204, 255, 255, 255));
		tvHold.setGravity(Gravity.CENTER);
		params = new FrameLayout.LayoutParams(WindowSizeUtils.dip2px(activity, 70), WindowSizeUtils.dip2px(activity, 35));
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		params.rightMargin = 10;
		params.topMargin = 10;
		tvHold.setLayoutParams(params);
		tvHold.setClickable(true);
		tvHold.setTextSize(12);
		tvHold.setText(String.valueOf(kInterval));
		tvHold.setVisibility(View.GONE);
		activityView.addView(tvHold);
		// Debug builds overlay a half-transparent red banner across the top.
		if (TvBlackDebug.isDebugMode()) {
			TextView text = new TextView(activity);
			text.setText("注意：现在是测试环境");
			text.setGravity(Gravity.CENTER);
			text.setBackgroundColor(Color.RED);
			text.setAlpha(0.5f);
			text.setTextColor(Color.WHITE);
			text.setTextSize(25);
			activityView.addView(text, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 创建开屏线程
	 */
	private void newSplash() {
		// Views must exist before the request, because response callbacks add content to them; the
		// timeout starts before the request so a hung request is also covered.
		creatViwe();
		checktimeout();// 超时检测

		TvbHttp http = httpManager.stringPostAsynRunnable(Constants.AD_URL, null, new TvbHttpLoadListenString() {
			@Override
			public void starting() {
			}

			@Override
			public void loaded(String resultTxt) {
				// An empty body is treated as a load error and ends in splashFailed.
				if (resultTxt == null || resultTxt.isEmpty()) {
					loadDeafalt("result is empty");
					return;
				}
				Log.e(TAG, resultTxt);
				AdResponseEntity resp = new AdResponseEntity();
				// Parse exceptions are swallowed; whatever resp holds afterwards is judged by the
				// code and ads checks below.
				try {
					resp.init(new JSONObject(resultTxt),width,heigth);
				} catch (Exception e1) {

				}
				// A response that arrives after destroy or failure is ignored.
				if (isDestory) {
					return;// 已被销毁无需再处理页面
				}
				// A non-zero code means the server had no ad to fill.
				if (resp.code != 0) {
					splashFailed(Failed.FAILED_REQUEST_NO_FILL.getMsg());
					return;
				}
				// Only the first ad in the response is ever shown.
				if (resp.ads != null && resp.ads.length > 0) {
					adEntity = resp.ads[0];
					TvBlackDebug.e(TAG, "广告类型" + adEntity.ad_type);
					materielType = adEntity.ad_type;
					evUrl = adEntity.adm;

					// Video needs a non-empty adm URL; the defaults of 15 and 5 seconds stay
					// unless the ad gives positive values.
					if (materielType == 3 && evUrl != null && !"".equals(evUrl)) {// 视频广告
						if (adEntity.show_time > 0) {
							showTime = adEntity.show_time;
						}
						if (adEntity.forced_display_time > 0) {
							forcedDisplayTime = adEntity.forced_display_time;
						}
						// 缓存目录
						paterPath = FileHandler.getFinalRootDir(activity) + "/tvblack/tvblackAD/vediocache/";
						

						// The cache name is the md5 of the URL without its query string, so
						// "a.mp4?t=1" and "a.mp4?t=2" share one cached file.
						mediaPath = paterPath + File.separator + StringUtils.md5(evUrl.split("\\?")[0]);
						File file;
						try {
							// A cached mp4 lets playback start at once without downloading.
							file = new File(mediaPath + ".mp4");
							if (file.exists()) {
								TvBlackDebug.v(TAG, "视频文件存在");
								isPreparedFinish = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						//如果播放的url是一个m3u8文件
						if( evUrl.endsWith(".m3u8"))
						{
							TvBlackDebug.e(TAG, "播放m3u8文件");
							isPreparedFinish = true;
							videoSplash(evUrl);
							return;
						}
						if (isPreparedFinish) {
							Log.d(TAG, "播放本地文件");
							videoSplash(mediaPath + ".mp4");
							TvBlackDebug.e(TAG, "播放mp4文件");
						} 
						else {
							TvBlackDebug.e(TAG, "下载文件=" + evUrl);
							downloaderVideo(evUrl);
						}
						return;
					}
					 else if ( materielType == 0 ) {// 图片展示
						 // Non-video ads default to 5 seconds rather than the field's initial 15.
						 showTime = 5;
						 if (adEntity.show_time > 0) {
								showTime = adEntity.show_time;
							}
						 if (adEntity.forced_display_time > 0) {
								forcedDisplayTime = adEntity.forced_display_time;
							}
							
						TvBlackDebug.v(TAG, "showTime;forcedDisplayTime" + showTime+";"+forcedDisplayTime);
						//开启图片加载线程
						new Thread(new Runnable()
				        {
	                         public void run()
	                         {
	                                Bitmap bitmap=getURLimage(evUrl);
	                                Message msg=new Message();
	                                msg.what=0;
	                                msg.obj=bitmap;
	                                System.out.println("000");
	                                handle.sendMessage(msg);
	                         }
					    }).start();
						return;
					}
					else if( materielType == 11)
					{
						activityView.setVisibility(View.VISIBLE);
						showTime = 5;
						if (adEntity.show_time > 0) {
							showTime = adEntity.show_time;
						}
						if (adEntity.forced_display_time > 0) {
							forcedDisplayTime = adEntity.forced_display_time;
						}
						// htmlEncode escapes quotes and angle brackets, so the URL cannot close
						// the src attribute.
						String data = "<HTML><body bgcolor='#f3f3f3'><div align=center><IMG src='" + TextUtils.htmlEncode(evUrl) + "'/></div></body></html>";

						if (splashWebView != null) {
							splashWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
						} else {
							splashFailed(Failed.FAILED_VIDEOPLAY_FAILED.getMsg());
							return;
						}
					}
					else {
						activityView.setVisibility(View.VISIBLE);
						showTime = 5;
						if (adEntity.show_time > 0) {
							showTime = adEntity.show_time;
						}
						if (adEntity.forced_display_time > 0) {
							forcedDisplayTime = adEntity.forced_display_time;
						}

						if (splashWebView != null) {
							splashWebView.loadDataWithBaseURL(null, evUrl, "text/html", "UTF-8", null);
						} else {
							splashFailed(Failed.FAILED_VIDEOPLAY_FAILED.getMsg());
							return;
						}
					}
				} else {
					splashFailed(Failed.FAILED_SHOW_UNPARSING.getMsg());
					return;
				}

			}

			@Override
			public void loadDeafalt(String errorMessage) {
				splashFailed(errorMessage);
			}
		});
		// The request carries the same User-Agent that was stored into Constants.ua during
		// construction.
		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("User-Agent", PhoneInfoGetter.getUA());
		http.setHead(headMap);
		// The request body is built from the app key, position ID, screen size and channel.
		http.setRaw(AdUtil.createReques(0, null, activity, appKey, 2, adLocationID, width, heigth,-1,channel));
		httpManager.submit(http);
	}

	/**
	 * 关闭按钮监听
	 */
	public void onClick(View v) {
		// Background clicks use the same rules as the back key: ignored until forced time ends.
		closeSplash();
	}
    /**
     * 声音大小配置
     */
    public void setVolume(float volume ){
    	this.rightVolume = volume;
    	this.leftVolume = volume;
    	if( videoPlayer != null)
    	videoPlayer.setVolume(leftVolume, rightVolume);
    }
	// 根据URL获取Bitmap的方法
	final Bitmap getURLimage(String url)
	{
	        Bitmap bmp = null;
	        try 
	        {
	               URL myurl = new URL(url);    // 获得连接    
	               HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();//连接   
	               conn.setConnectTimeout(6000);
	               conn.setDoInput(true);
	               conn.setUseCaches(false);
	               conn.connect();
	               InputStream is = conn.getInputStream();//获得图片的数据流  
	               bmp= BitmapFactory.decodeStream(is);   
	               is.close();
	        } catch (Exception e) 
	        {
	               e.printStackTrace();
	        }
	        return bmp;
	}
	
	/**
	 * 展示失败
	 * @param failed
	 * */
	final void splashFailed(String failed) 
	{
		// All failure paths go through here so the listener hears about a failure at most once.
		onSplashFailed(failed);
	}

	/**
	 * 关闭
	 */
	private void closeSplash() {
		// Closing is refused while forced display time is running; otherwise the listener gets
		// onClose(true) and everything is torn down.
		if (isForcedDisplayTime) {
			return;
		}
		// 表示用户是关闭操作
		onSplashClose();
		// 关闭展示界面
		destory();
	}

	/**
	 * 关闭切换下一个页面
	 */
	final synchronized void splashFinish() {
		// Normal end: the listener gets onClose(false), the play-end report is sent, then destroy
		// runs.
		Log.e(TAG, "splashFinish  " + isForcedDisplayTime);
		onSplashFinish();
		destory();
	}

	/**
	 * 关闭
	 */
	public synchronized void destory() {
		// Order matters: pending image messages are cleared and isDestory is set first so
		// in-flight callbacks bail out, then the window callback and listener are released before
		// views, player and bitmap are torn down.
		Log.e(TAG, "destory");
		// 关闭线程
		handle.removeCallbacksAndMessages(null);
		isDestory = true;
		if (activity != null) {
			activity.getWindow().setCallback(activity);
		}
		listener = null;
		if (splashDialogHouse != null) {
			splashDialogHouse.removeAllViews();
		}

		if (splashDialogView != null) {
			splashDialogView.removeView(splashDialogHouse);
		}
		if (splashWebView != null)
			splashWebView.destroy();
		if (videoPlayer != null) {
			videoPlayer.stop();
			videoPlayer.release();
		}
		// The bitmap is recycled only after the house layer has dropped its views, so it is no
		// longer drawn.
		if( _imageView!=null)
		{
		  Drawable d= _imageView.getDrawable();  
		  if( d!=null && d instanceof BitmapDrawable)
		  {
		    Bitmap bm =((BitmapDrawable)d).getBitmap();
		    if(bm!=null)
		     bm.recycle();
		  } 
		}
		//删除评估广告
		if (activityView != null) {
			// Detaching the overlay from the Activity content hands the screen back to the app.
			ViewGroup pView = (ViewGroup) activityView.getParent();
			if (pView != null)
				pView.removeView(activityView);
		}
	}

	/**
	 * 整个开屏相当于一个页面，所以页面的生命周期接口，在该接口中体现
	 */
	public void onPause() {
		// Stops ticks on both handlers, because the first tick is posted via handle and later ones
		// via handler.
		handle.removeCallbacks(runnable);
		handler.removeCallbacks(runnable);
		if (videoPlayer != null) {
			videoPlayer.pause();
		}
	}

	/**
	 * Does nothing before an ad is parsed or once the countdown has reached zero; ticks resume one
	 * second later.
	 */
	public void onResume() {
		if (adEntity == null) {
			return;
		}
		if (adEntity.ad_type == 3) {// 视频类型
			if (videoPlayer != null && time > 0) {
				videoPlayer.start();
				handle.postDelayed(runnable, 1000);
			}
		} else {
			if (time > 0) {
				handle.postDelayed(runnable, 1000);
			}
		}
	}

	final void pause() {
		// Set only from the focus changes of splashDialogHouse.
		pause = true;
	}

	final void resume() {
		pause = false;
	}

	/**
	 * 参数检测
	 */
	private void check(Activity ap, SplashADListener adlistener, String positionId) {
		// Throws RuntimeException for a null activity or listener, or a null or empty position ID.
		if (ap == null) {
			throw new RuntimeException("The param \"activity\" should not be null!!");
		}
		if (adlistener == null) {
			throw new RuntimeException("The param \"listener\" should not be null!!");
		}
		if (positionId == null || "".equals(positionId)) {
			throw new RuntimeException("The param \"splashPosID\" should not be null!!");
		}
	}

	/**
	 * 展示
	 */
	final void onSplashShow() {
		// Notifies the listener, fades in the WebView if one exists, and sends the show and play
		// reports for the current ad.
		if (listener != null) {
			listener.onShow();
		}
		if (splashWebView != null) {
			AnimationUtils.setShowAnimation(splashWebView, 500, null);
		}

		adEntity.showReport(httpManager);
		adEntity.playReport(httpManager);
		if (TvBlackDebug.test) {
			try {
				Toast.makeText(activity.getApplicationContext(), "展示上报", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 展示失败 展示出错
	 */
	private void onSplashFailed(String message) {
		// Marks the splash as destroyed so later callbacks bail out, and clears the listener so
		// onFail is delivered once.
		isDestory = true;
		if (listener != null) {
			listener.onFail(message);
			listener = null;
		}
		
		//销毁此View
		activity.getWindow().setCallback(activity);
		// Removes the overlay but leaves player, WebView and bitmap alone.
		ViewGroup pView = (ViewGroup) activityView.getParent();
		if (pView != null)
			pView.removeView(activityView);
	}

	/**
	 * 展示完成
	 */
	private void onSplashFinish() {
		if (listener != null) {
			listener.onClose(false);
		}
		activity.getWindow().setCallback(activity);
		// adEntity is always set by the time a countdown or video can finish.
		adEntity.playEndReport(httpManager);
		if (TvBlackDebug.test) {
			try {
				Toast.makeText(activity.getApplicationContext(), "展示完成上报", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭按钮关闭
	 */
	private void onSplashClose() {
		// Hides the countdown before the listener is told the user closed the ad.
		tvHold.setVisibility(View.GONE);
		if (listener != null) {
			listener.onClose(true);
		}
	}

	@Override
	public void onVideoCompletion() {
		// Clears the forced flag first so nothing later treats the splash as still locked.
		isForcedDisplayTime = false;
		splashFinish();
	}

	@Override
	public void onVideoPrepared(int width, int height, int playTime) {
		// Only reveals the overlay; the countdown for video starts in play.
		activityView.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onVideoError(int errorType) {
		// Errors after close are ignored; otherwise the splash fails and the cached file is
		// deleted so a broken download is not replayed next time.
		if( isDestory )
			return;
		splashFailed(Failed.FAILED_VIDEOPLAY_FAILED.getMsg());
		activity.getWindow().setCallback(activity);
		deleteFile(mediaPath);// 删除视频
		
		
	}
	/** 删除单个文件 */
	private boolean deleteFile(String fileName) {
		// Deletes only an existing regular file and returns false for directories or missing
		// paths.
		File file = new File(fileName);
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}
	
	class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			TvBlackDebug.v("SplashAD", "errorCode=" + errorCode);

			super.onReceivedError(view, errorCode, description, failingUrl);
			return;
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			
			// onPageFinished can fire before progress reaches 100, so below 100 it polls itself
			// once a second until the page is complete.
			int progress = view.getProgress();
			TvBlackDebug.v("SplashAD", "开屏进度=" + progress + "%");
			if( progress >= 100 )
			{
				// isPreparedFinish makes sure the WebView is added and the countdown starts only
				// once, even if the page finishes several times.
				if( !isPreparedFinish && !isDestory )
				{
					isPreparedFinish = true;
					splashDialogHouse.addView(splashWebView);
					onSplashShow();
					countDown();/* 开始倒计时 */
				}
			}
			else
			{
				// 页面未加载完，1秒后再次检测
				handler.postDelayed(new Runnable() {
					public void run() {
						TvBlackDebug.v("SplashAD", "过1秒后再次检测进度");
						onPageFinished(view, url);
					}

				}, 1000);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links open inside the same WebView instead of leaving the app.
			view.loadUrl(url);
			return true;
		}

	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		// Below API level 12 the event is reported as not handled instead of forwarded.
		if (android.os.Build.VERSION.SDK_INT < 12) {
			return false;
		}

		return activity.dispatchGenericMotionEvent(ev);
	}

	@SuppressLint("NewApi") 
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {// 监听获取按键事件
		// Back is always consumed, even during forced time, so the Activity never sees it while
		// the splash is up; after forced time it pauses the video, sends the play-end report and
		// closes.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {// Action的事件
			int KeyCode = event.getKeyCode();
			if (KeyCode == KeyEvent.KEYCODE_BACK) {// 事件Code
				if (!isForcedDisplayTime) {
					// 关闭展示界面
					if (videoPlayer != null) {
						videoPlayer.pause();
					}
					if (adEntity != null) {
						adEntity.playEndReport(httpManager);
					}
					closeSplash();
				}
				return true;
			}else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				// Centre or Enter opens the landing page only when one exists; otherwise the key
				// goes to the Activity.
				if (adEntity != null && adEntity.landPage != null && !adEntity.landPage.isEmpty()) {
					adEntity.clickReport(httpManager);
					click();
					return true;
				}
			}
		}
		return activity.dispatchKeyEvent(event);
	}

	/**
	 * Only URLs starting with http or ftp are opened; click_type 2 opens an in-app WebDialog, and
	 * click_type 3 tries the system browser and falls back to WebDialog.
	 */
	private void click() {
		// 只打开网页格式的链接
		String url = adEntity.landPage;
		if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
			if (adEntity.click_type == 2) {// 网页形式
				new WebDialog(activity, url);
			} else if (adEntity.click_type == 3) {// 跳转浏览器
				Log.i(TAG, "跳转系统浏览器");
				boolean isok = ThirdAppStarter.startBrowser(activity, url);
				if (!isok) {
					Log.i(TAG, "系统浏览器打开失败");
					new WebDialog(activity, url);
				}
			}
		} 
		else 
		{
			Log.i(TAG, "连接不是网页格式，无法打开");
			return;
		}
		// 通知业务数据
		if (listener != null) {
			listener.jump();
		}
		// 允许关闭
		isForcedDisplayTime = false;
		closeSplash();
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		if (android.os.Build.VERSION.SDK_INT < 11) {
			return false;
		}

		return activity.dispatchKeyShortcutEvent(event);
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return activity.dispatchPopulateAccessibilityEvent(event);
	}

	/**
	 * Tracks whether the pointer moved since the last ACTION_UP, so only a tap without a drag
	 * counts as a click.
	 */
	private boolean move = false;

	@SuppressLint("NewApi") @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			move = true;
		} 
		else if (ev.getAction() == MotionEvent.ACTION_UP){
			// A tap on an ad with a landing page is consumed and opens it; any other gesture falls
			// through to the Activity.
			if (!move ) {// 表示没有移动
				if (adEntity != null && adEntity.landPage != null && !adEntity.landPage.isEmpty()) {
					adEntity.clickReport(httpManager);
					click();
					return true;
				}
			}
			// Reset on every ACTION_UP so the next gesture starts clean.
			move = false;
		}
		return activity.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		return activity.dispatchTrackballEvent(ev);
	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		// Action mode and search callbacks are forwarded only on API levels that have them; older
		// levels get the early return.
		if (android.os.Build.VERSION.SDK_INT < 11) {
			return;
		}
		activity.onActionModeFinished(mode);
	}

	@Override
	public void onActionModeStarted(ActionMode mode) {
		if (android.os.Build.VERSION.SDK_INT < 11) {
			return;
		}
		activity.onActionModeStarted(mode);
	}

	@Override
	public void onAttachedToWindow() {
		activity.onAttachedToWindow();
	}

	@Override
	public void onContentChanged() {
		activity.onContentChanged();
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return activity.onCreatePanelMenu(featureId, menu);
	}

	@Override
	public View onCreatePanelView(int featureId) {
		return activity.onCreatePanelView(featureId);
	}

	@Override
	public void onDetachedFromWindow() {
		activity.onDetachedFromWindow();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return activity.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return activity.onMenuOpened(featureId, menu);
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		activity.onPanelClosed(featureId, menu);
	}

	@Override
	public boolean onPreparePanel(int featureId, View v, Menu menu) {
		return activity.onPreparePanel(featureId, v, menu);
	}

	@Override
	public boolean onSearchRequested() {
		return activity.onSearchRequested();
	}

	@Override
	public boolean onSearchRequested(SearchEvent searchEvent) {
		if (android.os.Build.VERSION.SDK_INT < 23) {
			return false;
		}
		return activity.onSearchRequested(searchEvent);
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
		activity.onWindowAttributesChanged(attrs);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		activity.onWindowFocusChanged(hasFocus);
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		if (android.os.Build.VERSION.SDK_INT < 11) {
			return null;
		}

		return activity.onWindowStartingActionMode(callback);
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
		if (android.os.Build.VERSION.SDK_INT < 23) {
			return null;
		}
		return activity.onWindowStartingActionMode(callback,type);
	}

	@Override
	public void onVideoGetFocus() {

	}

	@Override
	public void onVideoLoseFocus() {

	}
	
	/**
	 * -1 until play shortens the countdown to the video length; a positive value stops play from
	 * running again.
	 */
	private int playTime = -1;
	@Override
	public void play() {
		
	   if( playTime > 0)//已按视频时长调整过倒计时
		  return;
	   
	   
	   // The video length from getTime is treated as milliseconds and rounded up; e.g. 8300 gives
	   // 9 seconds.
	   int ftime = videoPlayer.getTime()/1000;
	   
	   ftime =  ftime + (videoPlayer.getTime()%1000>0? 1:0);
	   
	   Log.e(TAG, String.format("展示时长%d", videoPlayer.getTime()));
	   
	   // A video shorter than showTime shrinks the countdown to its length, so time runs out as
	   // playback ends; a longer video keeps showTime.
	   if(ftime < showTime )
	   {
		   playTime = ftime;
		   showTime = ftime;
		   adEntity.show_time = ftime;//更换倒计时
	   }
	   
       // For video ads the show report and the countdown start here, once playback begins.
       onSplashShow();
	   countDown();/*开始倒计时*/
	}
}
