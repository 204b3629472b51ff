/*
 * Wraps a MediaPlayer in a FrameLayout holding a screen-sized SurfaceView for video and, after
 * showCountDown, a second translucent SurfaceView at the top right on which setText draws a boxed
 * caption. Playback needs three things: a prepared source (isVideoPrepared), a created video
 * surface (surfaceHolderCreate) and a start request (isStart); whichever of start, surfaceCreated
 * or onPrepared sees all three calls playVideo. Caption size and position scale with wSece, the
 * ratio of video surface width to screen width, kept current by surfaceCreated and the global
 * layout listener. Callers load a source with setData, seturi or setSynchroData, then call start,
 * and end with release.
 */
package com.zalranex.tvs.ui;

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
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zalranex.tvs.utils.TvBlackDebug;
import com.zalranex.tvs.utils.display.WindowSizeUtils;

import java.io.IOException;

public class VideoPlayerView extends FrameLayout{
	VideoListener listener;
	private static final String TAG = "VideoPlayerView";
	MediaPlayer player;
	private Context context;
	/**
	 * isVideoPrepared is true once the player can play; isStart records a start request made while
	 * the source or surface was not ready, and playVideo clears it.
	 */
	boolean isVideoPrepared,isStart;
	/**
	 * Screen size in pixels, read once in init; used as the video surface's layout size and as the
	 * denominator of wSece.
	 */
	int widthPixels;
	/**
	 * 全屏时保存高度
	 */
	private int savedHeight;
	/**
	 * 全屏时保存宽度
	 */
	private int savedWidth;
	/**
	 * 是否全屏
	 */
	private boolean isFullScreen;
	private int heightPixels;
	SurfaceHolder surfaceHolder;
	SurfaceHolder txtSurfaceHolder;
	SurfaceView surfaceView;
	SurfaceView txtView;
	/**
	 * Width of the caption surface from its surfaceChanged callback; stays 0 until that surface is
	 * laid out.
	 */
	int howidth = 0;
	/**
	 * Width of the caption box; init converts this default from dp to pixels once, and
	 * showCountDown(int) may replace it with a value taken as pixels.
	 */
	private int spacing = 174;
	/**
	 * For example a 960-pixel surface on a 1920-pixel screen gives 0.5, halving caption size and
	 * offsets; 1 means full width.
	 */
	float wSece = 1;
	/**
	 * Last non-null caption, kept so a redraw after preparation or layout can repeat it.
	 */
	String mText;
	private boolean isCenter;
	
	boolean surfaceHolderCreate = false;
	/**
	 * When isSubmarine is true the video surface is placed on top of the window's Z order; init
	 * builds both the surface and the player before this returns.
	 */
	public VideoPlayerView(Context context, boolean isSubmarine, VideoListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		isVideoPrepared = false;
		isStart = false;
		TvBlackDebug.v(TAG, "---111221111");
		init(isSubmarine);
	}
	
	public VideoPlayerView(Context context, VideoListener listener) {
		this(context, false, listener);
	}

	private void init(boolean isSubmarine) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		heightPixels = dm.heightPixels;
		widthPixels = dm.widthPixels;
		surfaceView = new SurfaceView(context);
		
		if(isSubmarine){
			surfaceView.setZOrderOnTop(true);
		}
		// From here on spacing is always in pixels.
		spacing = WindowSizeUtils.dip2px(context, spacing);
        LayoutParams lp = new LayoutParams(widthPixels,heightPixels);
        surfaceHolderCreate = false;
        addView(surfaceView,lp);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
				// Fixes the buffer to the size the surface reports, so the picture keeps that
				// resolution.
				holder.setFixedSize(width, height);//设置保持分辨率
			}
			@Override
			public synchronized void surfaceCreated(SurfaceHolder holder) {
				// Binds the player to the new surface, then records the width ratio used to scale
				// the caption.
				player.setDisplay(holder);
				surfaceHolder = holder;
				
				int surfaceHolderWidth = holder.getSurfaceFrame().width();
				
				// 视频区域宽度与屏幕宽度之比，用于缩放倒计时文字
				wSece = (float) surfaceHolderWidth/(float) widthPixels;
				// Push-buffer type is what media playback needs on older Android versions; newer
				// versions ignore it.
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				surfaceHolderCreate = true;
				// Plays here only if preparation already finished and start was requested earlier;
				// otherwise start or onPrepared does it.
				if (isVideoPrepared && isStart) {
					playVideo();
				}
			}
		});
        
        // Recomputes wSece on every layout pass; release removes this listener.
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        
		player =  new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (listener != null) {
					listener.onVideoCompletion();
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				TvBlackDebug.v(TAG, "onError called");
				if (listener != null) {
					// Every player error is reported as type 1 whatever what and extra hold;
					// returning false makes MediaPlayer also call the completion listener.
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
			public synchronized void onPrepared(MediaPlayer mp) {
				isVideoPrepared = true;
				// Starts only if start was already requested and the surface exists; otherwise the
				// flags stay set and start or surfaceCreated plays later. The stored caption is
				// redrawn right after playback begins.
				if (player != null && isStart && !player.isPlaying() && surfaceHolderCreate) {
					playVideo();
					if(mText!=null){
						setText(mText);
					}
				}
				// Reports video size and duration whether or not playback started.
				if (listener != null) {
					int videoWidth = mp.getVideoWidth();
					int videoHeight = mp.getVideoHeight();
					int duration = mp.getDuration();// 视频时间：in milliseconds
					
					listener.onVideoPrepared(videoWidth, videoHeight, duration);
				}
				fullScreen(mp);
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
	 * Loads a source on the calling thread: reset returns the player to idle so a new source is
	 * accepted, and prepare blocks until ready, after which the flag is set directly. Failures are
	 * only printed and leave isVideoPrepared false.
	 */
	public void setSynchroData(String path) {
		if (player != null) {
			try {
				isVideoPrepared = false;
				if (player.isPlaying()) { 
					player.stop();
				}
				player.reset();
				player.setDataSource(path);
				player.prepare();
				isVideoPrepared = true;
				
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads a source asynchronously; onPrepared later sets isVideoPrepared. setDataSource is
	 * accepted only in the idle state, so in any other state the IllegalStateException is printed
	 * and nothing loads.
	 */
	public void setData(String path) {
		if (player != null) {
			try {
				isVideoPrepared = false;
				if (player.isPlaying()) { 
					player.stop();
				}
				player.setDataSource(path);
				player.prepareAsync();
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Same as setData, but the string is parsed as a Uri and resolved through the context.
	 */
	public void seturi(String uri) {
		if (player != null) {
			try {
				isVideoPrepared = false;
				if (player.isPlaying()) { 
					player.stop();
				}
				player.setDataSource(context, Uri.parse(uri));
				player.prepareAsync();
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Plays at once only when source and surface are both ready; otherwise it just records the
	 * request.
	 */
	public synchronized void start() {
		if (player != null && !player.isPlaying()) {
			if (isVideoPrepared && surfaceHolderCreate) {
				playVideo();
			}
			else{
				isStart = true;
				TvBlackDebug.v(TAG, "视频没有准备好");
			}
		}
	}
	
	public int getTime(){
		if(player!=null){
			int duration = player.getDuration();
			return duration;
		}
		return 0;
	}
	
	public int playTime(){
		if(player!=null){
			return player.getCurrentPosition();
		}
		return 0;
	}
	
	/**
	 * A stopped player must be prepared again before it can restart, so this clears the flag and
	 * starts an asynchronous prepare that onPrepared completes. Does nothing while paused.
	 */
	public void stop() {
		if(player != null && player.isPlaying()) {
			player.stop();
			isVideoPrepared = false;
			player.prepareAsync();
		}
	}
	
	public boolean isVideoPrepared() {
		return isVideoPrepared;
	}
	
	public boolean isPlaying() {
		if (player != null) {
			return player.isPlaying();
		}
		return false;
	}
	public int getCurrentPosition(){
		if (player != null) {
			return player.getCurrentPosition();
		}
		return 0;
		
	}
	public void pause() {
		if(player != null)
			player.pause();
	}
	@SuppressLint("NewApi")
	public void release() {
		if(player != null){
			if(player.isPlaying()) player.stop();
			// removeOnGlobalLayoutListener exists only from API 16, hence the version check.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				 
				 surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
			 }				 
			 surfaceView.destroyDrawingCache();
			player.release();
			// Other methods test player for null, so after this they do nothing.
			player = null;
		}
		this.removeAllViews();
	}
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
	public void exitFullScreen() {
		setVideoParams(false);
	}

	public void enterFullScreen() {
		setVideoParams(true);
	}
	/**
	 * Returns early when already in the requested mode. Entering saves the current view size, then
	 * sizes surface and view to the screen; leaving restores screen-sized layout and sets the
	 * buffer back to the saved size.
	 */
	public void setVideoParams(boolean isFullScreen) {
		if (this.isFullScreen == isFullScreen)
			return;
		if (this.isFullScreen) {
			LayoutParams params = new LayoutParams(widthPixels, heightPixels);
			surfaceView.setLayoutParams(params);
			this.setLayoutParams(params);
			surfaceHolder.setFixedSize(savedWidth, savedHeight);
			this.isFullScreen = isFullScreen;
		} else {
			this.savedWidth = getWidth();
			this.savedHeight = getHeight();
			LayoutParams params = new LayoutParams(widthPixels, heightPixels);
			surfaceHolder.setFixedSize(widthPixels,heightPixels);
			surfaceView.setLayoutParams(params);
			this.setLayoutParams(params);
			this.isFullScreen = isFullScreen;
		}
	}
	
	/**
	 * Unwraps ContextWrapper layers recursively until an Activity is found; returns null if the
	 * chain ends in any other Context.
	 */
	public Activity scanForActivity(Context cont) {  
	    if (cont == null) {
	        return null;  
	    } else if (cont instanceof Activity) {  
	        return (Activity) cont;  
	    } else if (cont instanceof ContextWrapper) {  
	        return scanForActivity((((ContextWrapper) cont).getBaseContext()));  
	    }  
	  
	    return null;  
	}  
	
	
	public void setText(String mText){
		setText(mText, isCenter);
	}
	/**
	 * A null text keeps the stored caption, which is how the layout listener asks for a redraw.
	 * Drawing needs the caption surface from showCountDown and a live player; if lockCanvas
	 * returns null because the surface is not yet valid, the text stays stored for a later call.
	 */
	public void setText(String mText,boolean isCenter){
		if(mText!=null){
			this.mText = mText;
		}
		this.isCenter = isCenter;
		if(player==null){
			return;
		}
		if (txtView != null && txtSurfaceHolder != null && this.mText != null) {
			Canvas canvas = txtSurfaceHolder.lockCanvas();
			if(canvas==null){
				return;
			}
			Paint paint = new Paint();
			
			// 先清空画布，再绘制背景和文字
        	PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        	paint.setXfermode(mode);
        	canvas.drawPaint(paint);
        	
			// SRC writes the black at alpha 153 of 255, about 60 percent opaque, without blending
			// over the cleared pixels.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			paint.setColor(Color.BLACK);
			paint.setAlpha(153);
			// The box is spacing*wSece wide and shifted right by (1-wSece)*(spacing+45dp); at
			// wSece 1 it spans x 0 to spacing and y 30dp to 71dp, while at 0.5 the width and
			// vertical bounds halve and the left edge moves to half of spacing+45dp.
			RectF r = new RectF((1-wSece)*(spacing+WindowSizeUtils.dip2px(context, 45)), WindowSizeUtils.dip2px(context, 30) * wSece,
					 spacing*wSece+(1-wSece)*(spacing+WindowSizeUtils.dip2px(context, 45)), WindowSizeUtils.dip2px(context, 71) * wSece);
			canvas.drawRect(r, paint);
			
			paint.setTextSize(WindowSizeUtils.dip2px(context, 18) * wSece);
			paint.setColor(Color.WHITE);
			
			if(isCenter){
				// Text width is estimated as size times character count; with spacing 300 and four
				// 18-pixel characters at wSece 1, x = 150 - 36 = 114.
				canvas.drawText(this.mText, spacing/2-WindowSizeUtils.dip2px(context, 18) *wSece*this.mText.length()/2, WindowSizeUtils.dip2px(context, 57) * wSece, paint);
			}
			else{
				// The caption surface is spacing+45dp wide, so at wSece 1 this puts the text 13dp
				// from the left edge of the box.
				canvas.drawText(this.mText, (howidth-spacing-WindowSizeUtils.dip2px(context, 32))*wSece+(1-wSece)*(spacing+WindowSizeUtils.dip2px(context, 45)), WindowSizeUtils.dip2px(context, 57) * wSece, paint);
			}
			
			txtSurfaceHolder.unlockCanvasAndPost(canvas);
			
		}

	}
	
	/**
	 * Applies the same visibility to both surfaces; the caption surface is skipped until
	 * showCountDown has run.
	 */
	public void setVisible(int visible){
		if(surfaceView!=null){
			surfaceView.setVisibility(visible);
		}
		if(txtView!=null){
			txtView.setVisibility(visible);
		}
	}
	
	public void setVolume(float leftVolume,float rightVolume){
	}
	
	/**
	 * Common end of the three start paths; clearing isStart keeps a later onPrepared or
	 * surfaceCreated from starting playback again.
	 */
	final void playVideo() {
		if (player.isPlaying()) {
			return;
		}
		player.start();
		isStart = false;
		if (listener != null) {
			listener.play();
		}
	}
	
	public void playerPause() {
		// Pauses only while playing, so calls in any other player state are ignored.
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}
	/**
	 * 显示倒计时
	 */
	public void showCountDown(){
		showCountDown(0);
	}
	/**
	 * Creates the caption surface at the top right, spacing+45dp wide and 200dp tall, on top of
	 * other windows with a translucent format. A positive argument replaces spacing in pixels,
	 * while 0 keeps the current value; each call adds another surface.
	 */
	public void showCountDown(int spacing){
		if(spacing>0){
			this.spacing = spacing;
		}
		LayoutParams lp = new LayoutParams(this.spacing + WindowSizeUtils.dip2px(context, 45), WindowSizeUtils.dip2px(context, 200), Gravity.TOP | Gravity.RIGHT);
        txtView = new SurfaceView(context);
        txtView.setZOrderOnTop(true);
		addView(txtView, lp);
		txtSurfaceHolder = txtView.getHolder();
		txtSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		txtSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
				// Used by setText to place right-aligned text.
				howidth = width;
				TvBlackDebug.v(TAG,"howidth----"+width);
			}
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				txtSurfaceHolder = holder;
			}
		});
	}
	
	/**
	 * Once the video surface has a width and a caption surface exists, updates wSece from the
	 * actual width and redraws the stored caption.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
	    @Override  
	    public void onGlobalLayout() {  
	   
	        float surfaceWidth = surfaceView.getWidth();
	       
	        if (surfaceWidth != 0) {
	        	if(txtView != null){
		        	// 按视频区域宽度重新计算缩放比例并重绘文字
		        	wSece = surfaceWidth/widthPixels;
		        	setText(null);
				}
	        }
	    }
	};
	
	  //声明接口  
	public interface VideoListener {
		/**
		 * Receives the video's pixel size and its duration in milliseconds when preparation
		 * completes.
		 */
		public void onVideoPrepared(int videoWidth, int videoHeight, int videoDuration);
		public void onVideoCompletion();
		public void onVideoError(int errorType);
		public void onVideoGetFocus();
		public void onVideoLoseFocus();
		/**
		 * Called each time playVideo actually starts the player.
		 */
		public void play();
	}
	
	@SuppressLint("NewApi")
	final void fullScreen(MediaPlayer mediaPlayer){
	}
	
}
