/*
 * A FrameLayout that hosts one of several player views, picked from an integer decode code, and
 * forwards VideoPlayer calls to it. openVideo removes and releases the current child, fetches or
 * lazily creates the chosen player and adds it at full size. It then re-applies the stored
 * listeners and replays the last URL, so decoders can be switched mid-stream. URLs marked as tvbus
 * take a p2p route: a native library is loaded in the background and polled for, and TVListener
 * callbacks either play a returned hls URL or post an error message to mHandler.
 */
package com.brivelia.player.Media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.tvbus.engine2.TVCore;
import com.tvbus.engine2.TVListener;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.autofitviews.FrameLayout;
import com.brivelia.dev.common.prefs.PlayerPrefs;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.StringHelper;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.http.MainThreadRunner;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.diagnostics.AppUtils;
import com.brivelia.player.Media.ijk.IJKVideoView;
import com.brivelia.player.Media.ijk.IjkLibrary;
import com.brivelia.player.controller.ControllerManager;
import com.brivelia.player.parse.SoManagerInvoker;

import java.util.Map;

import org.json.JSONObject;

public class VideoView extends FrameLayout implements TVListener, VideoPlayer
{
	private static final String TAG = "VideoView";
	public enum VideoType
	{
		TVIDEO, BVIDEO, IJKVIDEO, PPTVVIDEO
	};
	private VideoType mCurrentType = VideoType.IJKVIDEO;

	public VideoPlayer mPlayer = null;
	/**
	 * Starting value only; initVideoView replaces it from PlayerPrefs before the first openVideo.
	 */
	private int mDecodeType = 102;

	private ControllerManager mMediaController;
	private TVideoView mTVideoView;
	private IJKVideoView mIJKVideoView;
	private LivePPVideo mLivePPVideo;

	private CompletionListener mOnCompletionListener;
	private PreparedListener mOnPreparedListener;
	private ErrorListener mOnErrorListener;
	InfoListener mOnInfoListener;
	private BufferingUpdateListener mOnBufferingUpdateListener;
	private SeekCompleteListener mOnSeekCompleteListener;
	private TimedTextListener mOnTimedTextChangedListener;

	/**
	 * Each constructor ends in initVideoView, so a child player exists as soon as the view is
	 * built.
	 */
	private VideoView(Context context)
	{
		super(context);
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initVideoView();
	}

	public VideoView(Context context, VideoType type)
	{
		super(context);
		mCurrentType = type;
		initVideoView();
	}

	public void setVideoType(VideoType type)
	{
		this.mCurrentType = type;
	}

	public VideoType getVideoType()
	{
		return mCurrentType;
	}

	private void initVideoView()
	{
		mDecodeType = PlayerPrefs.getPlayerDecoder(getContext());

		setKeepScreenOn(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Uses the stored decoder. If that decoder is 101 but the IJK library is not usable,
		// openVideo falls back to 100.
		this.openVideo(mDecodeType);
		getCurrentState();
	}

	public void setMediaController(ControllerManager controller)
	{
		// The old controller is hidden and detached first, before the new one is anchored.
		if (mMediaController != null)
		{
			mMediaController.hide();
			mMediaController.onDetached();
		}

		mMediaController = controller;
		attachMediaController();
	}

	@Override
	public void start()
	{
		if (mPlayer != null)
		{
			mPlayer.start();
		}
	}

	@Override
	public void pause()
	{
		if (mPlayer != null)
		{
			mPlayer.pause();
		}
	}

	@Override
	public void seekTo(long msec)
	{
		if (mPlayer != null)
		{
			mPlayer.seekTo(msec);
		}
	}

	@Override
	public void stop()
	{
		// Clearing mUrl stops a later decoder switch from replaying this stream.
		mUrl = null;
		if (mPlayer != null)
		{
			mPlayer.stop();
		}
	};

	@Override
	public int getCurrentState()
	{
		if (mPlayer != null)
		{
			return mPlayer.getCurrentState();
		}
		return 0;
	}

	@Override
	public int getTargetState()
	{
		if (mPlayer != null)
		{
			return mPlayer.getTargetState();
		}
		return 0;
	}

	@Override
	public long getPosition()
	{
		if (mPlayer != null)
		{
			return mPlayer.getPosition();
		}
		return 0;
	}

	@Override
	public long getVideoDuration()
	{
		if (mPlayer != null)
		{
			return mPlayer.getVideoDuration();
		}
		// Gives -1 without a player, unlike getPosition, which gives 0.
		return -1;
	}

	@Override
	public boolean isPlaying()
	{
		if (mPlayer != null)
		{
			return mPlayer.isPlaying();
		}
		return false;
	}

	@Override
	public void release()
	{

		if (mPlayer != null)
		{
			mPlayer.release();
		}
	}

	@Override
	public void reset()
	{
		mUrl = null;
		if (mPlayer != null)
		{
			mPlayer.reset();
		}
	}

	private float mPlayRate;

	@Override
	public void setRate(float rate)
	{
		mPlayRate = rate;
		if (mPlayer != null)
		{
			mPlayer.setRate(mPlayRate);
		}
	}

	@Override
	public void setSurface(Surface surface)
	{
		// Only the TVIDEO player receives surfaces, and only valid non-null ones; every other type
		// ignores the call.
		if (mCurrentType == VideoType.TVIDEO)
		{
			if (mPlayer != null && surface != null && surface.isValid())
			{
				mPlayer.setSurface(surface);
			}
		}
	}

	public void setDecodeType(int decode)
	{
		android.util.Log.d("videoview", "setDecodeType =" + decode);
		// An equal code is skipped, so re-selecting the current decoder does not restart playback.
		if (decode != mDecodeType)
		{
			this.openVideo(decode);
		}
	}

	public int getmDecodeType()
	{
		return this.mDecodeType;
	}

	private synchronized void openVideo(int decode)
	{
		// IJK is possible only when the play type is 0 and IjkLibrary reports ready. For example,
		// play type 1 with decode 101 reaches the final else and becomes a TVideoView with code
		// 100.
		boolean isSdk = SoManagerUtil.getPlayType() == 0;
		boolean usingSdk = isSdk && IjkLibrary.isReady(getContext());
		LogUtil.i(TAG, "SoManagerUtil.getPlayType() = " + SoManagerUtil.getPlayType() + " init = " + IjkLibrary.isReady(getContext()));
		mCurrentType = usingSdk ? VideoType.IJKVIDEO : VideoType.TVIDEO;

		if (mPlayer != null && (mPlayer instanceof View))
		{
			LogUtil.i(TAG, "release mPlayer = " + mPlayer);
			// A cached player is removed here and re-added below, because removeView leaves its
			// parent null.
			removeView((View) mPlayer);
			mPlayer.release();
			((View) mPlayer).setVisibility(View.GONE);
			LogUtil.i(TAG, "release mPlayer vis = " + ((View) mPlayer).getVisibility());
		}

		// Set before the branches so that the nested setDecodeType(100) below sees 101 and does
		// not skip the call as unchanged.
		mDecodeType = decode;

		Log.d("videoview", "mDecodeType=" + mDecodeType + ",mCurrentType=" + mCurrentType);
		if (mDecodeType == 101 && (mCurrentType == VideoType.IJKVIDEO))
		{
			Log.d("videoView", "ijkVideoView ver = " + AppUtils.getVersionCode(getContext()));
			if (mIsSoftDecodeLoadSuccess == false)
			{
				Log.d(TAG, "软解异常，正在切换到硬解");
				// Reenters openVideo from inside this synchronized method, which Java allows on
				// the same thread; the inner call installs the TVideoView.
				this.setDecodeType(100);
			} else
			{
				Log.d("videoview", "IJKViedeoView");
				mPlayer = getPlayer(mDecodeType);
				mCurrentType = VideoType.IJKVIDEO;
				mDecodeType = 101;
				// 预加载ijk
				IjkLibrary.preload();
			}
		} else if (mDecodeType == 103)
		{
			Log.d("videoview", "PPTVVideoView");
			mCurrentType = VideoType.PPTVVIDEO;
			mPlayer = getPlayer(mDecodeType);
			mDecodeType = 103;
		} else
		{
			Log.d("videoview", "MineVideoView");
			mCurrentType = VideoType.TVIDEO;
			mPlayer = getPlayer(100);
			mDecodeType = 100;
		}

		if ((mPlayer instanceof View) && ((View) mPlayer).getParent() == null)
		{
			this.addView((View) mPlayer, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		if (mPlayer instanceof View)
		{
			((View) mPlayer).setVisibility(View.VISIBLE);
		}

		// Sending each stored listener back through its setter attaches it to the new player.
		setOnTimedTextChangedListener(mOnTimedTextChangedListener);
		setOnInfoListener(mOnInfoListener);
		setOnErrorListener(mOnErrorListener);
		setOnCompletionListener(mOnCompletionListener);
		setOnPreparedListener(mOnPreparedListener);
		setOnBufferingUpdateListener(mOnBufferingUpdateListener);
		setOnSeekCompleteListener(mOnSeekCompleteListener);
		// Replaying mUrl restarts the same stream on the new player; stop and reset clear mUrl to
		// prevent this.
		if (!TextUtils.isEmpty(mUrl))
		{
			setVideoPathFromInner(mUrl, null);
		}
	}

	// 100: TVideoView，101: IJKVideoView，103: LivePPVideo，其他: TVideoView
	private VideoPlayer getPlayer(int decode)
	{
		// Each player type is created once and cached, so switching back reuses the same view.
		if (decode == 101)
		{
			if (mIJKVideoView == null)
				mIJKVideoView = new IJKVideoView(getContext());
			return mIJKVideoView;
		} else if (decode == 100)
		{
			if (mTVideoView == null)
			{
				mTVideoView = new TVideoView(getContext());
				// isSendErrorUrl is static, so this reset applies to every VideoView.
				isSendErrorUrl = false;
			}
			return mTVideoView;
		} else if (decode == 103)
		{
			if (mLivePPVideo == null)
			{
				mLivePPVideo = new LivePPVideo(getContext());
				isSendErrorUrl = false;
			}
			return mLivePPVideo;
		} else
		{
			if (mTVideoView == null)
			{
				mTVideoView = new TVideoView(getContext());
				isSendErrorUrl = false;
			}
			return mTVideoView;
		}
	}

	private void initBackground()
	{
		// Proceeds only when background play or the float window is enabled in settings.
		if (!isBackgroundPlayEnabled())
			return;
		MediaPlayerService.startPlayerService(getContext());
		VideoPlayer sPlayer = MediaPlayerService.getCurrentPlayer();
		if (mTVideoView != null)
		{
			// The service's current player is written into the TVideoView's player field.
			mTVideoView.player = sPlayer;
		}
	}

	public boolean isBackgroundPlayEnabled()
	{
		// Refreshes both public flags from settings on every call.
		mEnableBackgroundPlay = isEnableBackgroundPlay();
		mEnableFloatWindow = isEnableFloatWindow();
		return mEnableBackgroundPlay || mEnableFloatWindow;
	}

	public void enterBackground()
	{
		// Only a TVideoView can be handed to the background service; without one nothing is kept.
		if (mTVideoView == null)
			return;
		// Hands the TVideoView's player to the service before initBackground reads the service's
		// player back.
		MediaPlayerService.setCurrentPlayer(mTVideoView.player);
		initBackground();
	}

	public void stopBackgroundPlay()
	{
		MediaPlayerService.setCurrentPlayer((VideoPlayer) null);
	}

	public int getDecodeType()
	{
		// PPTVVIDEO reports 100. mDecodeType keeps 103, so a later setDecodeType(100) still switches.
		return (mCurrentType == VideoType.IJKVIDEO) ? 101 : 100;
	}

	private static final int MSG_PASE_ERROR = 10;

	private void handleTvbus(final String url)
	{
		try
		{
			initLoadSo();
			LogUtil.i("mSoPath = " + mSoPath);
			if (StringHelper.isEmptyOrNull(mSoPath))
			{
				Toast.makeText(getContext(), "正在加载p2p，请稍后。。。");
			}
			// Polls at most 20 times at 400 ms. num counts from 20 down to 0 with one sleep per
			// step, so the calling thread blocks for up to about 8 seconds.
			int num = 20;
			while (StringHelper.isEmptyOrNull(mSoPath) && num-- > 0)
			{
				Thread.sleep(400);
			}

			if (StringHelper.isEmptyOrNull(mSoPath))
			{
				// Removing any pending error first keeps one MSG_PASE_ERROR queued at most; the
				// message text travels as obj.
				mHandler.removeMessages(MSG_PASE_ERROR);
				mHandler.sendMessage(mHandler.obtainMessage(MSG_PASE_ERROR, "p2p加载出错！"));
				return;
			}

			paseTvbusUrl(url, "");
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	final void loadP2p()
	{
		try
		{
			if (!StringHelper.isEmptyOrNull(mSoPath) && !isLoadP2P)
			{
				// Set before loading, so a failing load is not retried.
				isLoadP2P = true;
				System.load(mSoPath);
			}
			Log.d(TAG, "loadP2p mSoPath = " + mSoPath + " isLoadP2P = " + isLoadP2P);
		} catch (Throwable e)
		{
			// Catching Throwable keeps an UnsatisfiedLinkError from System.load from reaching the
			// caller.
			e.printStackTrace();
		}
	}

	Handler mHandler = new VideoViewHandler(this);

	private void paseTvbusUrl(final String url, final String soPath)
	{
		// PlayUrlTask runs on the UI thread; handleTvbus passes an empty soPath.
		MainThreadRunner.runOnUiThread(new PlayUrlTask(this, soPath, url));
	}

	boolean isLoadSo;

	private void initLoadSo()
	{
		// Starts the background loader only when no path is known and isLoadSo is false. The task
		// receives this view, and handleTvbus then polls mSoPath for a value.
		if (mSoPath == null && !isLoadSo)
		{
			BackgroundExecutor.execute2(new LoadSoTask(this));
		}

	}

	@Override
	public void setVideoPath(String mUrl, Map<String, String> header)
	{
		LogUtil.i(TAG, "setVideoPath =" + mUrl);
		// Empty URLs and a missing player are ignored, and the current stream is left as it is.
		if (TextUtils.isEmpty(mUrl) || mPlayer == null)
			return;

		if (mTvCore != null)
			TVCore.c();
		setVideoPathFromInner(mUrl, header);
	}

	String mSoPath = null;

	public void setVideoPathFromInner(String mUrl, Map<String, String> header)
	{
		LogUtil.i(TAG, "setVideoPathFromInner =" + mUrl + " isParseP2p = " + isParseP2p);
		this.mUrl = mUrl;
		// isParseP2p is static, so turning p2p parsing on affects every VideoView.
		if (isParseP2p && SoManagerInvoker.isTvbus(this.mUrl))
		{
			handleTvbus(this.mUrl);
		} else
		{
			setRealVideoPath(this.mUrl, header);
		}
	}

	private void setRealVideoPath(String mUrl, Map<String, String> header)
	{
		LogUtil.i(TAG, "setRealVideoPath =" + mUrl);
		// Passes the field this.mUrl, which both callers set just before, rather than the
		// parameter.
		this.mPlayer.setVideoPath(this.mUrl, header);
	}

	@Override
	public void setOnTimedTextChangedListener(TimedTextListener arg)
	{
		this.mOnTimedTextChangedListener = arg;
		if (mPlayer != null)
		{
			mPlayer.setOnTimedTextChangedListener(arg);
		}
	}

	@Override
	public void onResume()
	{
		if (mPlayer != null)
		{
			mPlayer.onResume();
		}
	}

	@Override
	public void onPasue()
	{
		// Forwarded only while isPlaying is true.
		if (mPlayer != null && isPlaying())
		{
			mPlayer.onPasue();
		}
	}

	@Override
	public void setOnPreparedListener(PreparedListener arg)
	{
		this.mOnPreparedListener = arg;
		if (mPlayer != null)
		{
			mPlayer.setOnPreparedListener(arg);
		}
	}

	@Override
	public void setOnSeekCompleteListener(SeekCompleteListener arg)
	{
		this.mOnSeekCompleteListener = arg;
		if (mPlayer != null)
		{
			mPlayer.setOnSeekCompleteListener(arg);
		}
	}

	@Override
	public void setOnVideoSizeChangedListener(VideoSizeChangedListener arg)
	{
	}

	@Override
	public void setOnCompletionListener(CompletionListener arg)
	{
		this.mOnCompletionListener = arg;
		if (mPlayer != null)
		{
			mPlayer.setOnCompletionListener(arg);
		}
	}

	@Override
	public void setOnErrorListener(ErrorListener arg)
	{
		this.mOnErrorListener = arg;

		if (mPlayer != null)
		{
			mPlayer.setOnErrorListener(arg);
		}
	}

	@Override
	public void setOnInfoListener(InfoListener arg)
	{
		this.mOnInfoListener = arg;
		if (mPlayer != null)
		{
			mPlayer.setOnInfoListener(arg);
		}
	}

	@Override
	public void setOnBufferingUpdateListener(BufferingUpdateListener arg)
	{
		this.mOnBufferingUpdateListener = arg;
		if (mPlayer != null)
		{
			mPlayer.setOnBufferingUpdateListener(arg);
		}
	}

	@Override
	public void setSubtitlePath(Uri surl, long ioffset)
	{
		if (mPlayer != null)
		{
			mPlayer.setSubtitlePath(surl, ioffset);
		}
	}

	@Override
	public void setSubtitleOffset(long offset)
	{
		if (mPlayer != null)
		{
			mPlayer.setSubtitleOffset(offset);
		}
	}

	public void changeScale(int scaleMode)
	{
		if (mPlayer != null)
		{
			// The cast follows mCurrentType: TVIDEO scales through applyScaleMode, PPTVVIDEO is
			// skipped, and any other type is treated as an IJKVideoView.
			if (mCurrentType == VideoType.TVIDEO)
			{
				((TVideoView) mPlayer).applyScaleMode(scaleMode);

			} else if (mCurrentType != VideoType.PPTVVIDEO)
			{
				((IJKVideoView) mPlayer).setDisplayMode(scaleMode);
			}
		}
	}

	private boolean mAttached;

	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		LogUtil.i(TAG, "VideoView-->onAttachedToWindow");
		mAttached = true;
		// In both window callbacks, the controller's attach state follows this view's window
		// attachment.
		if (mMediaController != null && !mMediaController.isAttached())
		{
			mMediaController.onAttached();
		}
	}

	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		LogUtil.i(TAG, "onDetachedFromWindow-->");
		mAttached = false;

		if (mMediaController != null && mMediaController.isAttached())
		{
			mMediaController.onDetached();
		}
	}

	private void attachMediaController()
	{
		if (mMediaController != null)
		{
			// Anchors to the parent when it is a View, otherwise to this view. If the view is not
			// yet in a window, attaching waits for onAttachedToWindow.
			View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
			mMediaController.setAnchorView(anchorView);
			if (mAttached && !mMediaController.isAttached())
			{
				mMediaController.onAttached();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		LogUtil.i(TAG, "xwkey-->VideoView-->dispatchKeyEvent");
		// The controller sees keys first; if it consumes one, the child player never receives it.
		if (mMediaController != null)
		{
			if (mMediaController.dispatchKeyEvent(event))
				return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (mMediaController != null)
		{
			if (mMediaController.dispatchTouchEvent(ev))
				return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean isPlaybackState()
	{
		return ((VideoPlayer) mPlayer).isPlaybackState();
	}

	public VideoPlayer getMediaPlayer()
	{
		return mPlayer;
	}

	@Override
	public int getVideoViewWidth()
	{
		LogUtil.i(TAG, "getVideoViewWidth = " + (mPlayer == null ? 0 : mPlayer.getVideoViewWidth()));
		if (mPlayer != null)
		{
			return mPlayer.getVideoViewWidth();
		}
		return 0;
	}

	@Override
	public int getVideoViewHeight()
	{
		LogUtil.i(TAG, "getVideoViewHeight = " + (mPlayer == null ? 0 : mPlayer.getVideoViewHeight()));
		if (mPlayer != null)
		{
			return mPlayer.getVideoViewHeight();
		}
		return 0;
	}

	@Override
	public void onInfo(String info)
	{
	}

	private static boolean isSendErrorUrl = true;

	@Override
	public void onInited(String info)
	{
		LogUtil.i("tvbus onInited --" + info);
		try
		{
			JSONObject json = null;
			int ret = -1;
			// ret stays -1 unless info contains tvcore, so empty or unrelated info counts as
			// failure. For example, {"tvcore":0} passes, while {"tvcore":2} or an empty string
			// posts the error.
			if (!StringHelper.isEmptyOrNull(info))
			{
				if (info.contains("tvcore"))
				{
					json = new JSONObject(info);
					ret = json.optInt("tvcore");
				}

			}
			// tvcore 为 0 表示初始化成功
			if (ret != 0)
			{
				mHandler.removeMessages(MSG_PASE_ERROR);
				mHandler.sendMessage(mHandler.obtainMessage(MSG_PASE_ERROR, "p2p资源加载出错，使用其他源进行播放!"));
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onStart(String info)
	{
		LogUtil.i("tvbus onstart --" + info);
	}

	@Override
	public void onPrepared(String info)
	{
		LogUtil.i("tvbus onPrepared --" + info);
		// A prepare callback cancels any pending error message before the result is read.
		mHandler.removeMessages(MSG_PASE_ERROR);
		try
		{
			if (!StringHelper.isEmptyOrNull(info))
			{
				if (info.contains("hls"))
				{
					JSONObject json = new JSONObject(info);
					String url = json.optString("hls");
					if (!StringHelper.isEmptyOrNull(url))
					{
						// The hls URL replaces mUrl and goes straight to setRealVideoPath, so it
						// does not pass through the p2p route again. Info without hls does
						// nothing.
						mUrl = url;
						setRealVideoPath(mUrl, null);
					} else
					{
						mHandler.removeMessages(MSG_PASE_ERROR);
						mHandler.sendMessage(mHandler.obtainMessage(MSG_PASE_ERROR, "p2p资源解析出错，使用其他源进行播放！"));
					}

				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onStop(String info)
	{
		LogUtil.i("tvbus onStop --" + info);
		// Stopping also cancels a pending error message.
		mHandler.removeMessages(MSG_PASE_ERROR);
	}

	@Override
	public void onQuit(String info)
	{
		LogUtil.i("tvbus onQuit --" + info);
	}

	public boolean isEnableBackgroundPlay() {
		return SettingPrefs.getBoolean2("isEnableBackgroundPlay", false);
	}

	public boolean isEnableFloatWindow() {
		return SettingPrefs.getBoolean2("isEnableFloatWindow", false);
	}

	/**
	 * The last requested URL. openVideo replays it; stop, reset and onPrepared change it.
	 */
	private String mUrl = null;

	/**
	 * Starts true; when it is false, a request for decode 101 is turned into 100.
	 */
	private boolean mIsSoftDecodeLoadSuccess = true;
	public boolean mEnableBackgroundPlay = false;
	public boolean mEnableFloatWindow = false;

	public static boolean isNotP2p;
	public static boolean isLoadP2p;
	public static boolean isParseP2p;
	TVCore mTvCore;
	private boolean isRenZhen = false;
	private boolean isLoadP2P = false;
	public static int sTVBUS_REPEATE_COUNT = 0;
}
