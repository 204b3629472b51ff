/*
 * Base for VideoPlayer implementations: it holds the registered listeners, two integer play states
 * and one subtitle controller, and routes event notifications to the main thread. Subclasses
 * change mCurrentState and mTargetState and call the post methods. Each post method wraps its
 * arguments in a task object and hands it to runOnMainThread. The subtitle controller is built
 * from whatever timed-text listener is set at that moment, so setOnTimedTextChangedListener has to
 * be called before setSubtitlePath.
 */
package com.brivelia.player.Media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brivelia.dev.common.util.LogUtil;

public abstract class BasePlayer implements VideoPlayer
{
	static final String mLabel = "a";

	protected Context mContext;
	protected Handler mHandler;
	protected CompletionListener mOnCompletionListener;
	protected PreparedListener mOnPreparedListener;
	protected ErrorListener mOnErrorListener;
	protected InfoListener mOnInfoListener;
	protected BufferingUpdateListener mOnBufferingUpdateListener;
	protected VideoSizeChangedListener mOnVideoSizeChangedListener;
	protected SeekCompleteListener mOnSeekCompleteListener;
	protected TimedTextListener mOnTimedTextChangedListener;
	/**
	 * Both states start at 0, which isPlaybackState treats as not playing; later changes are left
	 * to subclasses.
	 */
	protected int mCurrentState = 0;
	protected int mTargetState = 0;
	private PlayerController mSubtitleTask;

	public BasePlayer(Context context)
	{
		mContext = context;
		// Bound to the main looper, so tasks posted from worker threads run on the main thread.
		mHandler = new Handler(Looper.getMainLooper());
		mCurrentState = 0;
		mTargetState = 0;
	}

	@Override
	public int getCurrentState()
	{
		return mCurrentState;
	}

	@Override
	public int getTargetState()
	{
		return mTargetState;
	}

	@Override
	public boolean isPlaying()
	{
		// Playing is judged only from mCurrentState: for example, a state of 3 gives true and a
		// state of 1 gives false.
		return isPlaybackState();
	}

	// -1、0、1 以外的状态视为可播放状态
	public boolean isPlaybackState()
	{
		return mCurrentState != -1 && mCurrentState != 0 && mCurrentState != 1;
	}

	@Override
	public void setSubtitlePath(Uri surl, long ioffset)
	{
		// A null URI is ignored. Any scheme other than http or file, compared case-insensitively,
		// only logs an error and leaves an existing controller running.
		if (surl != null)
		{
			String scheme = surl.getScheme();
			if ("http".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme))
			{
				// The previous controller is stopped before it is replaced, so only one is held.
				if (mSubtitleTask != null)
				{
					mSubtitleTask.stop();
					mSubtitleTask = null;
				}
				// The listener reference is passed now, so a listener set afterwards does not
				// reach this controller.
				mSubtitleTask = new PlayerController(this, mOnTimedTextChangedListener, surl);
				mSubtitleTask.setOffset(ioffset);
			} else
			{
				LogUtil.e("the srt uri is Illega");
			}
		}
	}

	@Override
	public void setSubtitleOffset(long offset)
	{
		// Without a controller the offset is dropped; it is not kept for a later setSubtitlePath.
		if (mSubtitleTask != null)
			mSubtitleTask.setOffset(offset);
	}

	@Override
	public void setOnTimedTextChangedListener(TimedTextListener listener)
	{
		mOnTimedTextChangedListener = listener;
	}

	@Override
	public void setOnPreparedListener(PreparedListener listener)
	{
		mOnPreparedListener = listener;

	}

	@Override
	public void setOnSeekCompleteListener(SeekCompleteListener listener)
	{
		mOnSeekCompleteListener = listener;
	}

	@Override
	public void setOnCompletionListener(CompletionListener listener)
	{
		mOnCompletionListener = listener;
	}

	@Override
	public void setOnErrorListener(ErrorListener listener)
	{
		mOnErrorListener = listener;
	}

	@Override
	public void setOnInfoListener(InfoListener listener)
	{
		mOnInfoListener = listener;
	}

	@Override
	public void setOnBufferingUpdateListener(BufferingUpdateListener listener)
	{
		mOnBufferingUpdateListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(VideoSizeChangedListener listener)
	{
		mOnVideoSizeChangedListener = listener;
	}

	/**
	 * 通知无参数事件
	 */
	protected final void postStateChange()
	{
		runOnMainThread(new CompletionTask(this));
	}

	/**
	 * 通知带信息的事件
	 */
	protected final void postEventWithArgs(VideoPlayer mediaPlayer, int what, int extra)
	{
		runOnMainThread(new ErrorTask(this, mediaPlayer, what, extra));
	}

	/**
	 * 通知简单无返回事件
	 */
	protected final void postEvent(VideoPlayer mediaPlayer)
	{
		runOnMainThread(new PreparedTask(this, mediaPlayer));
	}

	/**
	 * 通知带返回值的事件
	 */
	protected final boolean postEventWithResult(VideoPlayer mediaPlayer, int what, int extra)
	{
		// Returns true once the task has run or been queued; the task's own outcome is not read.
		runOnMainThread(new InfoTask(this, mediaPlayer, what, extra, null));
		return true;
	}

	private void runOnMainThread(Runnable task)
	{
		// On the main thread the task runs at once, so listeners fire before the post method
		// returns; on any other thread it is queued and runs later.
		if (Thread.currentThread() != Looper.getMainLooper().getThread())
		{
			mHandler.post(task);
		} else
		{
			task.run();
		}
	}

	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 携带参数的 Runnable
	 */
	public abstract class ArgsRunnable implements Runnable
	{
		Object[] args;

		/**
		 * Keeps the varargs array as given, for subclasses to read in run().
		 */
		public ArgsRunnable(Object... args)
		{
			this.args = args;
		}
	}

}
