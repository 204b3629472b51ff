/*
 * Shows one ad inside a FrameLayout as an image, a video or a web page, picked by the ad's type
 * code, and reports load, show and completion results to an AdImpl listener. The constructor
 * prepares and prunes a video cache directory. setDate must come next: it records the ad kind,
 * builds the matching child view through init, hides the view and starts loading. The load field
 * (0 waiting, 1 done, -1 failed) is shared by the loading callbacks and setVisibility. A callback
 * that fires while the view is visible notifies the listener at once; otherwise setVisibility
 * replays the stored outcome when the view is shown.
 */
package com.zalranex.tv.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalranex.tv.ad.AdImpl;
import com.zalranex.tv.ad.iface.WebLoadlistener;
import com.zalranex.tv.entity.AdEntity;
import com.zalranex.tv.entity.Failed;
import com.zalranex.tv.http.TvbHttpStreamLoadListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalranex.tv.utils.AdData;
import com.zalranex.tv.utils.IManager;
import com.zalranex.tv.utils.TvBlackDebug;
import com.zalranex.tv.utils.TvbLog;
import com.zalranex.tv.utils.TvbStreamManager;
import com.zalranex.tv.utils.TvbWebViewClient;
import com.zalranex.tv.utils.display.WebViewUtils;
import com.zalranex.tv.utils.display.WindowSizeUtils;
import com.zalranex.tv.utils.file.FileHandler;
import com.zalranex.tv.utils.other.StringUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Acts as its own web-load listener, player listener and web-view-client listener, so every
 * loading outcome ends up in the methods below.
 */
public class AdView extends FrameLayout implements WebLoadlistener, IjkMediaPlayView.PlayListen,
		TvbWebViewClient.WebViewLoadListen {

	// 加载状态：0 等待，1 完成，-1 失败
	int load = 0;

	/**
	 * 24*60*60*1000 = 86,400,000 ms, one day. It is compared with how long ago a cached .mp4 was
	 * last modified. setDate refreshes that timestamp on reuse, so a video stays cached as long as
	 * it is used at least once a day.
	 */
	private static final long CACHE_TIME = 24 * 60 * 60 * 1000;// 视频缓存时间
	
	/**
	 * 最后的显示时间
	 */
	long lastShowTime = 0;


	/**
	 * 图片的广告
	 */
	private ImageView imageView;

	/**
	 * 视频的播放view
	 */
	private IjkMediaPlayView vlcPlayView;

	/**
	 * 网页广告的view
	 */
	private WebView webView;

	/**
	 * 是否是视频
	 */
	private boolean isVideo = false;

	/**
	 * 是否是图片
	 */
	private boolean isImageView = false;
	/**
	 * The corner label. It is created only in init, so setText, setTextNo, setTextLift,
	 * setTextVisibility and setTextWidth must run after setDate.
	 */
	private TextView tvHold;
	private static final String TAG = "AdView";

	/**
	 * Passed to every report call (show, completion, downOkPlayErrorReport) and asked whether to
	 * animate and when to recycle.
	 */
	IManager manager;

	DisplayImageOptions options;

	/**
	 * Holds only tvHold's text size, so setTextWidth can measure strings the way the label draws
	 * them.
	 */
	private Paint paint;
	Activity context;

	public void setTextVisibility(int visibility) {
		this.tvHold.setVisibility(visibility);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param listen
	 * @param queries_adid
	 * @param manager
	 */
	public AdView(Activity context, AdImpl listen, String queries_adid, IManager manager) {
		super(context);
		this.manager = manager;

		this.context = context;
		this.adId = queries_adid;
		this.listen = listen;

		// Downloaded videos and their partial downloads both live in this one directory.
		paterPath = FileHandler.getFinalRootDir(context) + "/tvblack/tvblackAD/vediocache/";
		try {
			File file = new File(paterPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		File root_video = new File(paterPath);
		// 先按照过期时间，把过期的缓存文件和异常退出程序留下来的临时文件删除
		if (root_video.exists() && root_video.isDirectory()) {
			File[] files = root_video.listFiles();
			if(files != null && files.length >= 0){
				Log.d(TAG, "准备删除无用数据");
				for(File file : files){
					if(!file.isFile()){
						continue;
					}
					String name = file.getAbsolutePath();
					if(name.endsWith(".mp4")){
						if (Math.abs(System.currentTimeMillis() - file.lastModified()) > CACHE_TIME) {
							Log.d(TAG, String.format("删除过期文件：%s,%b", name, file.delete()));
						}else{
							Log.d(TAG, String.format("文件没有过期:%d", Math.abs(System.currentTimeMillis() - file.lastModified())));
						}
					}else{
						//临时文件不管有没有过期，全删掉
						Log.d(TAG, String.format("删除临时文件：%s,%b", name, file.delete()));
					}
				}
			}
		}
	}

	/**
	 * Null until setDate runs; showTime, skipTime and setVisibility dereference it.
	 */
	AdData adData;

	public AdImpl getListen() {
		return listen;
	}

	public AdData getAdData() {
		return adData;
	}

	public boolean isImageView() {
		return isImageView;
	}

	public boolean isVideo() {
		return isVideo;
	}

	public long showTime() {
		return adData.getTime();
	}

	/**
	 * Returns forcedDisplayTime, or 5 when that is zero or negative; the unit is whatever that
	 * field uses.
	 */
	public long skipTime() {
		long time = adData.getAdResponse().forcedDisplayTime;
		// 对应时间
		if (time <= 0) {
			time = 5;
		}
		return  time;
	}

	/**
	 * Captured from adData in setDate; the report methods do nothing while it is null.
	 */
	private AdEntity response;

	/**
	 * 赋值方法
	 * 
	 * @param adData
	 */
	public void setDate(final AdData adData) {

		if (adData == null) {
			throw new RuntimeException("广告错误");
		}
		response = adData.getAdResponse();
		this.adData = adData;
		switch (adData.getType().getType()) {
		case 0:
		case 1:
			isImageView = true;
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			isVideo = true;
			break;
		default:
			break;
		}

		init(context);

		// Calls super so the view hides without running the override, which would rebuild the web
		// view and replay the load state.
		super.setVisibility(View.GONE);
		switch (adData.getType().getType()) {
		case 0:
		case 1:
			// Each callback tells the listener only while the view is visible. In every case it
			// records load, which setVisibility replays later.
			ImageLoader.getInstance().displayImage(adData.getImgUrl(), imageView, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							if (listen != null && getVisibility() == View.VISIBLE) {
								listen.error();
							}
							load = -1;
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (listen != null && getVisibility() == View.VISIBLE) {
								listen.success();
								lastShowTime = System.currentTimeMillis();
								showreporter(0, 0, null);
							}
							load = 1;
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
			imageView.setVisibility(View.VISIBLE);
			break;

		case 2:

			if (webView != null) {
				webView.loadDataWithBaseURL(null, adData.getNewHtml(), "text/html", "utf-8", null);
				webView.setVisibility(View.VISIBLE);
			} else {
				if (listen != null) {
					listen.error();
				}
			}
			// 继续执行 case 3
		case 3:
			if (webView != null) {
				webView.loadUrl(adData.getHtmlurl());
				webView.setVisibility(View.VISIBLE);
			} else {
				if (listen != null) {
					listen.error();
				}
			}
			break;
		case 4:

			if (!StringUtils.isEmpty(adData.getImgUrl())) {
				// Cache key: the URL before its first '?' is passed through StringUtils.md5, so
				// "a.mp4?t=1" and "a.mp4?t=2" share one file. downloaderVideo derives the same
				// name, which keeps the two in step.
				String paperName = StringUtils.md5(adData.getImgUrl().split("\\?")[0]);
				String dfilePath = paterPath + File.separator + paperName;
				Log.d("AdView", dfilePath);
				File filed = new File(dfilePath + ".mp4");
				if (filed.exists()) {// 视频文件存在
					//更新缓存时间
					filed.setLastModified(System.currentTimeMillis());
					setVideo(filed.getAbsolutePath(), "", 0,0);
				} else {
					// 视频文件不存在，开始下载
					downloaderVideo(adData.getImgUrl());
				}
			} else {
				load = -1;
				if (listen != null && getVisibility() == View.VISIBLE) {
					listen.error();
				}
			}

			// The player is shown and its play length set here whatever the outcome; setVideo sets
			// the length again once a path is known.
			vlcPlayView.setVisibility(View.VISIBLE);
			vlcPlayView.setPlayLong(showTime());
			break;
		case 5:
			load = 1;
			break;
		default:
			break;
		}

	}

	/**
	 * Streams through the listener's HTTP manager into a file with no extension. Only after
	 * is2file succeeds is it renamed to .mp4, so a half-written file never matches setDate's cache
	 * check and is swept by the constructor. The result then runs on the UI thread, where setVideo
	 * and error touch views.
	 */
	private void downloaderVideo(final String url) {
		listen.getManager().getHttpManager().stream(url,new TvbHttpStreamLoadListener(){
			@Override
			public void loadDeafalt(String exception) {
				if (listen != null && getVisibility() == View.VISIBLE) {
					TvbLog.e(TAG, "请求下载失败");
					listen.error();
				}
				// The failure is always recorded, even when hidden, so setVisibility can report it
				// later.
				load = -1;
			}

			@Override
			public void loaded(InputStream result) {
				String purl = url.split("\\?")[0];
				Log.d(TAG, purl);
				final File d_file = new File(paterPath + File.separator + StringUtils.md5(purl));
				final File i_file = new File(paterPath + File.separator + StringUtils.md5(purl) + ".mp4");
				// Taken after the stream arrives, so the elapsed time passed to setVideo covers
				// writing the file; only the downOkPlayError report uses it.
				final long startTime = System.currentTimeMillis();
				Runnable r;
				if(TvbStreamManager.is2file(result, d_file)){
					d_file.renameTo(i_file);
					r = new Runnable() {
						@Override
						public void run() {
							setVideo(i_file.getAbsolutePath(), "", 0,
									System.currentTimeMillis() - startTime);

						}
					};
				}else{
					TvbLog.e(TAG, "文件下载失败");
					r = new Runnable() {
						@Override
						public void run() {
							error();
						}
					};
				}
				context.runOnUiThread(r);
			}

			@Override
			public void starting() {

			}

		});
	}

	/**
	 * Success is reported at most once, since it is skipped when load is already 1, and it is
	 * reported even while hidden. If setPath fails, a download-ok-but-play-error report is sent.
	 * Playback starts now only if visible; otherwise setVisibility starts it, because load is 1.
	 */
	final void setVideo(String path, String xmlPath, int izu, long time) {

		if (listen != null && load != 1) {
			listen.success();

		}
		load = 1;

		if (!vlcPlayView.setPath(path)) {
			if (response != null) {
				response.downOkPlayErrorReport(manager, time, "downOkPlayError");
			}
		}
		vlcPlayView.setPlayLong(showTime());

		if (this.getVisibility() == View.VISIBLE) {
			vlcPlayView.play();
		}
	}

	/**
	 * 动画进入.
	 * 
	 * @param view
	 *            执行动画的view
	 */
	public static void enterAnimate(View view) {
		// Fades the view from transparent to opaque over 500 ms with deceleration; the listener
		// only logs.
		if (null == view)
			return;
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		animation.setInterpolator(new DecelerateInterpolator());
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public final void onAnimationStart(Animation animation) {
				Log.e("AdView", "enter 开始动画");
			}

			@Override
			public final void onAnimationRepeat(Animation animation) {
			}

			@Override
			public final void onAnimationEnd(Animation animation) {
				Log.e("AdView", "enter 结束动画");
			}

		});

	}

	public void setText(String text) {
		tvHold.setText(text);
	}

	@SuppressLint("RtlHardcoded")
	public void setTextLift(){
		tvHold.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	public void setTextNo(final String text) {
		tvHold.setText(text);
	}


	@SuppressLint("NewApi")
	private void init(Context context) {
		paint = new Paint();

		// Memory and disk caching are on. display is overridden without calling super, so the 1000
		// ms fade never runs. A recycled bitmap clears the memory cache and reruns setDate to load
		// again; otherwise the bitmap is set and faded in with enterAnimate when
		// manager.isAnimation() allows.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(1000) {
					@Override
					public void display(final Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
						if (bitmap.isRecycled()) {
							ImageLoader.getInstance().clearMemoryCache();
							setDate(adData);
							return;
						}
						imageAware.setImageBitmap(bitmap);
						if (manager.isAnimation()) {
							enterAnimate(imageAware.getWrappedView());
						} else {
							Log.e(TAG, "没有动画");
						}
					}
				}).build();


		//判断文件 图片 ，视频 web 类型
		//根据界面
		if (isImageView) {
			imageView = new ImageView(context);
			imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
			imageView.setVisibility(View.GONE);
			addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		} else if (isVideo) {
			vlcPlayView = new IjkMediaPlayView(context);
			vlcPlayView.setPlayListen(this);
			vlcPlayView.setVisibility(View.GONE);
			addView(vlcPlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			// An exception here is swallowed and leaves webView null, which setDate's web cases
			// turn into listen.error.
			try {
				// 创建WebView组件
				webView = WebViewUtils.buildWebViewWithTransparentBackground(context);
				webView.setWebViewClient(new TvbWebViewClient().setListen(this));
				webView.setFocusable(false);
				webView.setFocusableInTouchMode(false);
				addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				webView.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}

		tvHold = new TextView(context);
		// Alpha 153 of 255, about 60%, gives a translucent black backing.
		tvHold.setBackgroundColor(Color.argb(153, 0, 0, 0));
		tvHold.setTextColor(Color.argb(255, 255, 255, 255));
		tvHold.setGravity(Gravity.CENTER);
		tvHold.setClickable(true);
		tvHold.setTextSize(9);
		// Copies the pixel size the TextView resolved from the 9sp setting.
		paint.setTextSize(tvHold.getTextSize());
		tvHold.setText("广 告");

		tvHold.setVisibility(View.GONE);
		// 总layoutparams
		LayoutParams l = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		l.gravity = Gravity.TOP | Gravity.RIGHT;
		l.rightMargin = WindowSizeUtils.dip2px(context, 10);
		l.topMargin = WindowSizeUtils.dip2px(context, 5);
		tvHold.setLayoutParams(l);
		// Padding is in raw pixels, unlike the dp margins above.
		tvHold.setPadding(10, 5, 10, 5);

		testView = new TextView(context);
		if (TvBlackDebug.IS_DEBUG) {
			testView.setText("注意：现在是测试环境");
			testView.setGravity(Gravity.CENTER);
			testView.setBackgroundColor(Color.RED);
			testView.setAlpha(0.5f);
			testView.setTextColor(Color.WHITE);
			testView.setTextSize(25f);
			addView(testView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		// The label is attached only for non-JSON ads; its setters still work on the detached
		// view.
		if (!adData.isJson()) {
			this.addView(tvHold);
		}

	}

	/**
	 * 静音
	 */
	public void mute() {
		if (isVideo)
			vlcPlayView.setVolume(0);
	}

	/**
	 * Sizes the label to the measured text plus 40 px wide and 20 px tall. For example, 60x12
	 * bounds give 100x32, which leaves room for the 10/5 px padding on each side.
	 */
	public void setTextWidth(String request_infos) {
		Rect bounds = new Rect();
		paint.getTextBounds(request_infos, 0, request_infos.length(), bounds);
		LayoutParams l = (LayoutParams) this.tvHold.getLayoutParams();
		l.width = bounds.width() + 40;
		l.height = bounds.height() + 20;
		tvHold.setLayoutParams(l);
	}

	/**
	 * Reports a show only for non-video ads; video shows are reported from play with the measured
	 * duration.
	 */
	final void showreporter(int completetime, long load_time, Failed failed) {
		if (response == null)
			return;

		if (isVideo)
			return;

		adData.show(manager);
	}

	AdImpl listen;
	private TextView testView;
	private String adId;
	String paterPath;

	/**
	 * Hiding only hides. Each time a web-type ad is shown, its WebView is rebuilt at the same
	 * child index, so the overlays stay on top, and the page reloads. load is reset to 0 first, so
	 * for those types neither branch below fires and finished or error decides the outcome. For
	 * other types, the stored outcome is replayed: loaded video plays, other loaded ads report
	 * success and a show, and failed ads report an error.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		if (visibility == View.GONE) {
			return;
		}

		if (adData.getType().getType() == 3
				|| adData.getType().getType() == 2) {
			try {
				load = 0;
				// 创建WebView组件
				int index = this.indexOfChild(webView);
				this.removeView(webView);
				webView = null;
				webView = WebViewUtils.buildWebViewWithTransparentBackground(context);
				webView.setWebViewClient(new TvbWebViewClient().setListen(this));
				webView.setFocusable(false);
				webView.setFocusableInTouchMode(false);
				this.addView(webView, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				if (adData.getType().getType() == 2) {
					webView.loadDataWithBaseURL(null, adData.getNewHtml(), "text/html", "utf-8", null);
				}
				if (adData.getType().getType() == 3) {
					webView.loadUrl(adData.getHtmlurl());
				}
			} catch (Exception e) {
				if (listen != null) {
					listen.error();
				}
			}
		}

		if (load == 1) {
			lastShowTime = System.currentTimeMillis();

			if (isVideo) {
				vlcPlayView.play();
			} else {
				if (listen != null) {
					listen.success();
				}
				showreporter(0, 0, null);
			}
		} else if (load == -1) {
			if (listen != null) {
				listen.error();
			}
		}

	}

	@Override
	public void error() {

		TvbLog.e("加载失败");

		if (listen != null && getVisibility() == View.VISIBLE) {
			listen.error();

		}
		reporter();
		load = -1;

	}

	
	@Override
	public void finished() {
		if (load == 1) {
			return;
		}
		if (listen != null && getVisibility() == View.VISIBLE) {
			listen.success();
			lastShowTime = System.currentTimeMillis();
			showreporter(0, 0, null);
		}
		load = 1;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		try {
			return super.drawChild(canvas, child, drawingTime);
		} catch (Exception e) {
			Log.e(TAG, "父控件报错了", e);
			return true;
		}
	}

	/**
	 * 结束上报
	 */
	public synchronized void reporter() {
		if (!isVideo) {
			return;
		}
		if (this.getVisibility() == View.GONE) {
			return;
		}
		if (response != null && adData != null) {
			adData.completion(manager);

		} else {
			return;
		}
	}

	/**
	 * 关闭上报
	 */
	public synchronized void reporterDismiss() {

		if (this.getVisibility() == View.GONE) {
			return;
		}
		if (response != null && adData != null) {
			adData.completion(manager);
		} else {
			return;
		}
	}

	/**
	 * 销毁操作
	 */
	public synchronized void destroy() {
		listen = null;
		if (isImageView && imageView != null) {
			Log.e(TAG,"imageView");
			if (null == imageView) {
				Log.e(TAG, "imageView is null");
				return;
			}

			manager.recycle();

			if (manager.isAnimation()) {
				AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
				animation.setDuration(1000);
				animation.setInterpolator(new DecelerateInterpolator());
				imageView.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						Log.e(TAG, "exit 开始动画");
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Log.e(TAG, "exit 结束动画");
							ViewGroup vgp = (ViewGroup) AdView.this.getParent();
							if (vgp != null) {
								vgp.removeView(AdView.this);
							}
					}

				});
			} else {
				Log.e(TAG, "去掉动画了");
				ViewGroup vgp = (ViewGroup) AdView.this.getParent();
				if (vgp != null) {
					vgp.removeView(AdView.this);
				}

			}
			return;
		}
		Log.e(TAG, "not image imageView");

		if (isVideo) {
			vlcPlayView.destroy();
		} else {
			if (webView != null) {
				webView.destroy();
			}
		}
		ViewGroup vgp = (ViewGroup) AdView.this.getParent();
		if (vgp != null) {
			vgp.removeView(AdView.this);
		}

	}

	@Override
	public void shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {

	}

	@Override
	public void started() {

	}

	// 播放完毕
	@Override
	public void played() {
		// End of playback reaches the listener as completion.
		if (listen != null) {
			listen.completion();
		} else {
			TvbLog.e("listen != null");
		}
	}

	@Override
	public void paused() {
		if (vlcPlayView != null) {
			vlcPlayView.pause();
		}
	}

	@Override
	public void playError() {
		if (listen != null) {
			if (load == -1) {
				listen.error();
			}
		}
	}

	@Override
	public void play() {
		// Divides getTime by 1000 and rounds any remainder up; 4200 gives 5. If that is below
		// adResponse.showTime it replaces it, so showTime 15 becomes 5, and then the show is
		// reported.
		long timel = vlcPlayView.getTime()/1000;
		if (vlcPlayView.getTime()%1000 > 0) {
			timel += 1;
		}
		Log.e(TAG, String.format("展示时长%d", timel));
		if (timel < adData.adResponse.showTime) {
			adData.adResponse.showTime = (int) timel;
		}
		adData.show(manager);
	}
	/**
	 * 自媒体广告listen
	 */
	public interface Listen {

		/**
		 * 点击
		 */
		public void click();

		/**
		 * 关闭
		 */
		public void completion();

		/**
		 * 错误，失败
		 */
		public void error();

		/**
		 * 成功
		 */
		public void success();

	}
}
