/*
 * Wraps a MediaPlayer in a FrameLayout that shows video on a SurfaceView and can add a second,
 * translucent SurfaceView in the top-right corner, on which a text badge is drawn by hand. A
 * source is loaded with setData (asynchronous prepare) or setSynchroData (blocking prepare). start
 * records the request to play, but playback only begins once the player is prepared and the video
 * surface exists, and that surface is created on the first play. The playSeq counter goes up on
 * each new source, each play and each release, so a timer armed by setPlayTime acts only if
 * nothing changed since it was armed. wSece, the ratio of video view width to screen width, scales
 * every badge coordinate.
 */
package com.zalranex.tv.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zalranex.tv.utils.TvBlackDebug;
import com.zalranex.tv.utils.TvbLog;
import com.zalranex.tv.utils.display.WindowSizeUtils;
import com.zalranex.tv.utils.other.StringUtils;

/**
 * 自己封装的播放器类（videoView有错误报界面）
 */
public class VideoPlayerView extends FrameLayout {

	private Context context;//上下文

	private static final String TAG = "";

	SurfaceView surfaceView;//视频展示类

	SurfaceHolder surfaceHolder;//视频展示holder

	/**
	 * Pixel width of the badge surface, set in its surfaceChanged callback; it stays zero until
	 * that surface is laid out.
	 */
	int howidth = 0;//角标区域的宽度

	/**
	 * Given in dp and converted to pixels once in init; showCountDown can later replace it with a
	 * value used as given.
	 */
	private int spacing = 174;//角标显示的宽度

	MediaPlayer player;//播放类

	SurfaceView txtView;//角标展示类

	SurfaceHolder txtSurfaceHolder;//角标展示holder

	/**
	 * Recomputed as view width divided by screen width in surfaceCreated and onGlobalLayout; for
	 * example, a 960 px view on a 1920 px screen gives 0.5.
	 */
	float wSece = 1f;//1个原本的像素点占多少新像素点，用来进行剩余尺寸的计算

	private boolean isFullScreen;//标记是否全屏

	private int w;
	private int h;
	
	/**
	 * Once set, every later bofang reports onVideoError(1) and returns before any playback.
	 */
	private boolean setError = false;//如果设置的影视地址有异常，这里就设定为true
	
	long playTime = Long.MAX_VALUE;//设定影视播放的时间(毫秒); no limit until setPlayTime, so the video plays to its end
	
	long time;//获取影视时间
	
	boolean isCompletion = false;//影视是否播放完成
	
	VideoListener listener;//播放事件监听类
	
	boolean isVideoPrepared;//影视播放是否准备好
	
	boolean isStart;//用于标记视频是否开始播放

	/**
	 * Each timer captures the value after its own increment, so any later increment makes its seq
	 * check fail and the stale timer does nothing.
	 */
	int playSeq;//播放时长定时的序号，旧的定时不再生效

	boolean mIsVolume;
	float mLeftVolume;
	float mRightVolume;

	private boolean isCenter;//是否居中显示
	
	/**
	 * Last non-null badge text, kept so the badge can be redrawn after a layout change or after
	 * preparation.
	 */
	String mText;

	public void setPlayTime(long time) {
		// Converts seconds to milliseconds, so 30 becomes 30000; only timers armed by later bofang
		// calls use the new value.
		playTime = time * 1000;
	}

	/**
	 * 创建影视显示的SurfaceView
	 * 
	 * 先创建类对象，然后设定Z轴，置顶，然后构建参数，并将类加入到布局中
	 * 
	 * 创建holder，并为holder设定监听，surfaceCreated时开始播放
	 * 
	 * 这里还要设置holder的类型，通过holder.setType()进行设置
	 */
	private void createSurfaceView() {
		surfaceView = new SurfaceView(context);
		surfaceView.setZOrderOnTop(true);
		surfaceView.setZOrderMediaOverlay(true);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		addView(surfaceView, params);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
				TvBlackDebug.v(TAG, "surfaceChanged called");
				// Fixes the buffer to the size just reported, so the buffer follows layout
				// changes.
				surfaceHolder.setFixedSize(width, height);
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// The player can only render once a surface exists, so the display is bound and
				// the first start happens here rather than in bofang.
				player.setDisplay(holder);
				surfaceHolder = holder;
				float wMst = getResources().getDisplayMetrics().widthPixels;
				int wSis = holder.getSurfaceFrame().width();
				// Integer width over float screen width gives a fraction, e.g. 1280/1920 ≈ 0.67.
				wSece = wSis / wMst;
				VideoPlayerView.this.surfaceCreated();
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				
			}

		});
		// Later layout passes refresh wSece and redraw the badge; release removes this listener.
		surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(
				onGlobalLayoutListener);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	final void surfaceCreated() {
		player.start();
	}

	/**
	 * 重新调整角标的尺寸
	 */
	private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			float width = surfaceView.getWidth();
			// Width is zero before the first layout; skipping then avoids a zero scale, which
			// would collapse the badge.
			if(width != 0 && txtView != null){
				float wMst = getResources().getDisplayMetrics().widthPixels;
				wSece = width / wMst;
				// Passing null keeps mText, so the current badge is redrawn at the new scale.
				setText(null);
			}
		}

	};

	/**
	 * 创建携带其他功能的播放器布局
	 * 
	 * @param context
	 * @param listener
	 */
	public VideoPlayerView(Context context,VideoListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		isVideoPrepared = false;
		isStart = false;
		mIsVolume = false;
		mLeftVolume = 0;
		mRightVolume = 0;
		init();
	}

	/**
	 * 初始化视频播放器
	 */
	private void init() {
		// Runs once, so spacing is in pixels from here on.
		spacing = WindowSizeUtils.dip2px(context, spacing);
		createviedo();
	}

	private void createviedo() {
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isCompletion = true;
				if (listener != null) {
					listener.onVideoCompletion();
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				TvbLog.e(TAG, "onError called");
				if (listener != null) {
					listener.onVideoError(1);
				}
				return false;
			}
		});

		player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});

		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				TvbLog.e("=======" + player.getDuration());
				// Duration in ms is stored for bofang, which arms no timer when the limit is not
				// shorter than the video.
				time = player.getDuration();
				isVideoPrepared = true;
				TvbLog.e(TAG, "onPrepared");
				// isStart means start was called before preparation finished; playback begins now,
				// and the flag is cleared so a later prepare does not start on its own.
				if (player != null
						&& isStart && !player.isPlaying()) {
					bofang();
					if (mText != null) {
						setText(mText);
					}
					isStart = false;
				}
				if (player != null && mIsVolume) {
					setVolume(mLeftVolume, mRightVolume);
					mIsVolume = false;
				}
				if(listener!=null){
					int width = mp.getVideoWidth();// 得到视频的宽度  
					int height = mp.getVideoHeight();//得到视频的高度  
					int duration = mp.getDuration();//得到视频的时长  
					listener.onVideoPrepared(width,height,duration);
				}
			}
		});

		player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				TvBlackDebug.v(TAG, "onSeekComplete called");
			}
		});
		player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				TvBlackDebug.v(TAG, "onVideoSizeChanged called");
			}
		});
	}
	/**
	 * 开始准备播放影视的函数
	 */
	final void bofang(){
		// The source failure flag is checked first, so a bad source reports an error even though
		// it was never prepared.
		if(setError){
			if (listener != null) {
				listener.onVideoError(1);
			}
			return;
		}
		// Cleared before a timer is armed, so a completion from an earlier run cannot cancel the
		// new timer.
		isCompletion = false;
		// While unprepared nothing starts here; start has set isStart, so onPrepared calls back
		// in.
		if (!isVideoPrepared || player == null) {
			return;
		}
		
		// On first use, playback begins in the surface's surfaceCreated callback.
		if (surfaceView == null) {
			this.createSurfaceView();
		} else if (surfaceHolder.getSurface().isValid()) {
			player.setDisplay(surfaceHolder);
			player.start();
		}
		
		listener.onVideoBlay();

		// Incremented before the timer is created, so this call's timer is the only one that still
		// matches.
		final int seq = ++playSeq;
		// With the default Long.MAX_VALUE, or any limit at least as long as the duration, the
		// video runs to its end and no timer is created.
		if (playTime >= time) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					// Sleeps off the UI thread, then posts back so the stop and the callback run
					// on the view's thread.
					sleep(playTime);
					post(new Runnable() {// 定时

						@Override
						public void run() {
							TvbLog.e("====================stop");
							// Gives up if the video already finished by itself, or if a newer
							// source, play or release has bumped playSeq.
							if (isCompletion || seq != playSeq) {
								return;
							}
							VideoPlayerView.this.stop();
							if (listener != null) {
								listener.onVideoCompletion();
							}
						}
					});
				} catch (Exception e) {

				}
				
			}
		}.start();
	}
	
	
	/**
	 * 同步设置影视的资源
	 * 
	 * @param path
	 */
	public void setSynchroData(String path) {
		if (player != null) {
			try {
				// Marks the player not ready and voids pending timers before the swap; prepare()
				// blocks until the player is ready or throws.
				isVideoPrepared = false;// 缓冲中还没准备好
				playSeq++;
				if (player.isPlaying()) {
					player.stop();
				}
				player.reset();
				player.setDataSource(path);
				player.prepare();
			} catch (Exception e) {
				// The failure is remembered and surfaced at the next bofang as onVideoError(1).
				setError = true;
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置影视的资源
	 * 
	 * @param path
	 */
	public void setData(String path) {
		TvbLog.e(TAG, path);
		if (player != null) {
			try {
				isVideoPrepared = false;// 缓冲中还没准备好
				playSeq++;
				if (player.isPlaying()) {
					player.stop();
				}
				player.setDataSource(path);
				// Returns at once; readiness, and any start that is waiting, arrive through
				// onPrepared.
				player.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				//标记资源异常，开始播放时回调播放错误
				setError = true;
				return;
			}
		}
	}

	/**
	 * 设置影视开始播放
	 */
	public void start() {
		// Set first so that, if bofang returns early because the player is unprepared, onPrepared
		// still starts playback later.
		isStart = true;
		bofang();
	}

	/**
	 * 复位播放器
	 */
	public void reset() {
		if (player != null) {
			player.reset();
		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (player != null && player.isPlaying()) {
			player.stop();
		}
	}

	/**
	 * 是否准备好了
	 * 
	 * @return
	 */
	public boolean isVideoPrepared(){
		return  isVideoPrepared;
	}

	/**
	 * 判断是否处于播放状态
	 * 
	 * @return
	 */
	public boolean isPlaying() {
		if (player != null) {
			return player.isPlaying();
		} else {
			return false;
		}
	}

	/**
	 * 获取当前播放时间
	 * 
	 * @return
	 */
	public int getCurrentPosition() {
		if (player != null) {
			return player.getCurrentPosition();
		} else {
			return 0;
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		if (player != null) {
			player.pause();
		}
	}


	/**
	 * 释放播放器
	 * 
	 */
	@SuppressLint("NewApi")
	public void release() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			// surface
			if (surfaceView != null) {
				surfaceView
						.getViewTreeObserver()
						.removeOnGlobalLayoutListener(onGlobalLayoutListener);
			}
			player.release();
		}
		// Bumped even when there was no player, so any pending timer is ignored.
		playSeq++;
		player = null;
		// Drops both surfaces; with player null afterwards, the methods that check player return
		// early.
		removeAllViews();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public void exitFullScreen() {
		this.setVideoParams(false);
	}
	
	public void enterFullScreen() {
		this.setVideoParams(true);
	}
	
	public void setVideoParams(boolean isFullScreen){
		// A request for the current state does nothing, and a surface must exist, so this only
		// works after the first play.
		if (this.isFullScreen == isFullScreen) {
			return;
		}
		if (surfaceView == null || surfaceHolder == null) {
			return;
		}
		FrameLayout.LayoutParams params = null;
		// Reaching here while in full screen means exit was requested: match-parent sizing and the
		// buffer size saved on entry are restored.
		if (this.isFullScreen){
			params =
					new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT);
			surfaceView.setLayoutParams(params);
			setLayoutParams(params);
			surfaceHolder.setFixedSize(w, h);
			this.isFullScreen = isFullScreen;
			return;
		}
		float wMst = getResources().getDisplayMetrics().widthPixels;
		float wSis = getResources().getDisplayMetrics().heightPixels;
		// Saves the windowed size so that exit can restore the buffer to it.
		w = getWidth();
		h = getHeight();
		params =
				new FrameLayout.LayoutParams((int)wMst, (int)wSis);
		// Full screen here means the whole display in pixels, e.g. 1920 by 1080.
		surfaceHolder.setFixedSize((int)wMst, (int)wSis);
		
		surfaceView.setLayoutParams(params);
		setLayoutParams(params);
		this.isFullScreen = isFullScreen;
	}

	/**
	 * Follows base contexts down the ContextWrapper chain until an Activity is found, and returns
	 * null if the chain ends without one.
	 */
	public Activity scanForActivity(Context cont) {
		if (cont == null)
			return null;
		else if (cont instanceof Activity)
			return (Activity) cont;
		else if (cont instanceof ContextWrapper)
			return scanForActivity(((ContextWrapper) cont).getBaseContext());

		return null;
	}

	/**
	 * 设置角标显示内容
	 * 
	 * @param text
	 */
	public void setText(String text) {
		// Reuses the last alignment chosen.
		setText(text,isCenter);
	}
	/**
	 * 角标控制
	 * @param text 字符串
	 * @param isCenter 是否居中 true：居中
	 */
	public void setText(String text,boolean isCenter) {
		// Null keeps the previous text, which lets layout code redraw the badge without knowing
		// its text.
		if(text != null){
			mText = text;
		}
		this.isCenter = isCenter;
		if(player == null){
			return;
		}
		if (txtView == null || txtSurfaceHolder == null) {
			return;
		}
		int location[] = new int[2];
		getLocationOnScreen(location);
		// A negative on-screen y means the view starts above the top of the screen, so drawing is
		// skipped.
		if (location[1] < 0) {
			return;
		}
		// lockCanvas can return null while the badge surface is not ready; then nothing is drawn.
		Canvas canvas = txtSurfaceHolder.lockCanvas();
		if (canvas != null) {
			Paint paint = new Paint();
			PorterDuffXfermode xfermode = new PorterDuffXfermode(
					PorterDuff.Mode.CLEAR);
			paint.setXfermode(xfermode);
			// CLEAR wipes the translucent surface so old text never shows through; with empty text
			// the badge is simply left clear.
			canvas.drawPaint(paint);
			xfermode = new PorterDuffXfermode(
					PorterDuff.Mode.SRC);
			paint.setXfermode(xfermode);
			// SRC replaces pixels instead of blending, giving a black box at alpha 0x99, about 60
			// percent opaque.
			paint.setColor(Color.argb(0x99, 0, 0, 0));
			paint.setAlpha(0x99);
			if(!StringUtils.isEmpty(mText)){
				// The box is spacing*wSece wide and is shifted right by (1-wSece)*(spacing+45dp).
				// At wSece 1 it runs from 0 to spacing. If spacing+45dp is 400 px, wSece 0.5 puts
				// its left edge at 200.
				RectF rectF = new RectF((1-wSece)*(spacing+WindowSizeUtils.dip2px(
						context, 45)),
						WindowSizeUtils.dip2px(context, 30) * wSece,
						spacing*wSece+(1-wSece)*(spacing+WindowSizeUtils.dip2px(
								context, 45)), WindowSizeUtils.dip2px(context, 71) * wSece);
				canvas.drawRect(rectF, paint);
				paint.setTextSize(WindowSizeUtils.dip2px(context, 18) * wSece);
				paint.setColor(Color.WHITE);
				if(isCenter){
					// Centres the text by treating each character as one text size wide: x is
					// spacing/2 minus half of 18dp*wSece*length.
					canvas.drawText(mText, spacing / 2
							- WindowSizeUtils.dip2px(context, 18)*wSece*mText.length() / 2,
							WindowSizeUtils.dip2px(context, 57) * wSece, paint);
				}else{
					// With wSece 1 and a badge surface exactly spacing+45dp wide, x works out to
					// 13dp from the badge's left edge.
					canvas.drawText(mText, (howidth - spacing
							- WindowSizeUtils.dip2px(context, 32))*wSece+(1-wSece)*(
									spacing+WindowSizeUtils.dip2px(context, 45)),
									WindowSizeUtils.dip2px(context, 57) * wSece, paint);
				}
				
			}
			txtSurfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * 设置展示内容是否可见
	 * 
	 * @param visible
	 */
	public void setVisible(int visible) {
		// Applies the same visibility value to each surface that has been created.
		if (surfaceView != null) {
			surfaceView.setVisibility(visible);
		}
		if (txtView != null) {
			txtView.setVisibility(visible);
		}

	}

	/**
	 * 开启视频播放
	 */
	
	public void playerStart() {
		// Runs only when not already playing; unlike start it does not set isStart, so before
		// preparation it does nothing.
		if (player != null && 
				!player.isPlaying()) {
			bofang();
		}
	}

	/**
	 * 暂停视频的播放
	 */
	
	public void playerPause() {
		if (player != null && 
				player.isPlaying()) {
			player.pause();
		}
	}

	/**
	 * 设置角标展示内容的位置
	 * 
	 * @param space
	 */
	public void showCountDown(int space) {
		// A non-positive value keeps the current spacing; a positive one replaces it without dp
		// conversion.
		if (space > 0) {
			spacing = space;
		}
		// The badge surface is spacing+45dp wide and 200dp tall, pinned top-right; each call adds
		// a new surface.
		FrameLayout.LayoutParams params = new LayoutParams(spacing
				+ WindowSizeUtils.dip2px(context, 45),
				WindowSizeUtils.dip2px(context, 200), Gravity.RIGHT | Gravity.TOP);
		txtView = new SurfaceView(context);
		txtView.setZOrderOnTop(true);
		this.addView(txtView, params);
		txtSurfaceHolder = txtView.getHolder();
		// The translucent format lets cleared areas show the video beneath.
		txtSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		txtSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
				// Stored for the left-aligned text position in setText.
				howidth = width;
				TvBlackDebug.v(TAG, "howidth----" + howidth);
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				txtSurfaceHolder = holder;
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

			}

		});
	}

	public void showCountDown() {
		showCountDown(0);
	}
	
	public void setVolume(float leftVolume, float rightVolume) {

	}

	/**
	 * onVideoError receives 1 at every call site in this class; onVideoBlay fires on each bofang
	 * that gets past the prepared check, even if the surface is still being created.
	 */
	public interface VideoListener {
		/**
		 * 视频准备成功
		 * @param videowidth
		 * @param videohight
		 * @param videotime
		 */
		void onVideoPrepared(int videowidth,int videohight,int videotime);
		/**
		 * 视频播放完成
		 */
		void onVideoCompletion();
		/**
		 * 视频播放出现异常
		 * @param code
		 */
		void onVideoError(int code);
		/**
		 * 获取视频焦点
		 */
		void onVideoGetFocus();
		/**
		 * 失去视频焦点
		 */
		void onVideoLoseFocus();
		/**
		 * 视频开始播放
		 */
		void onVideoBlay();
	}
}
