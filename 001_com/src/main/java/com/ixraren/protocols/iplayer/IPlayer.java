/*
 * Declares what a media player implementation provides for a source of type T: playback control,
 * seeking, stream and definition switching, surface binding, engine choice and teardown. Shared
 * state such as status, current play info and the switch flags lives in public fields. Several of
 * these are volatile so a write on one thread is visible on others. Subclasses log through one
 * formatter, and verifyThread lets them check they run on a given Looper.
 */
package com.ixraren.protocols.iplayer;

import android.os.Looper;

import com.ixraren.protocols.databean.BaseStatusListener;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.datasource.AgentPassageway;
import com.ixraren.protocols.utils.LogUtils;

import java.util.TreeMap;

public abstract class IPlayer<T> {
	public static final int P2P_BUFFER_STATUS = 201;
	public static final String TAG = "MP--";
	public final int SURFACE_WAIT_MILLIS = 3000;
	/**
	 * Volatile gives cross-thread visibility only; a read-then-write update on it is not atomic.
	 */
	public volatile int mStatus = 1;
	public int lastPauseMts;
	public float playbackSpeed = 1.0f;
	/** 播放器对内反馈信息 **/
	public volatile OnStatusComplishedListener onStatusComplishedListener;
	public volatile AgentPassageway passageway;
	public volatile MediaPlayInfo currentInfo;
	public volatile boolean canSwitchStream = false;
	public volatile boolean isNoPerceptionSwitch;
	public boolean changeFtMode;
	public boolean isInCDNRefreshMode;
	public boolean changeEngMode;
	public boolean isLiveShifting;//直播爬坡标示
	protected long firstPlayMachineTs;

	public abstract int getCurrentStatus();

	public abstract void setListener(BaseStatusListener listener);
	
	public abstract void setVolume(float gain);

	public abstract boolean setPlaybackParameters(float speed,float pitch);
	
	public abstract void play(T source, AgentPassageway mPassageway);

	public abstract int getPosition();

	public abstract int getDuration();

	public abstract int getSpeed();

	public abstract void seekTo(int msec, int type);

	public abstract void liveSeek(T source);

	public abstract void sendSignal(int sinal);

	public abstract void onEventCallback(int what, MediaPlayInfo info);

	public abstract void stop(final StopType state);

	public abstract void resume();

	public abstract void reset();

	public abstract void pause();

	public abstract void bindSurfaceView(IResizeModeView view);

	public abstract void addMediaTask(final MediaPlayInfo task);

	public abstract void removeMediaTask(final MediaPlayInfo task);

	public abstract void remove(final StopType state);

	public abstract void changeFt(Definition definition);

	public abstract TreeMap<Definition, PlayURL> getFtList();

	public abstract void destroy();

	public abstract void release();

	public abstract void setEngine(int mType);

	public abstract String[] getEngineNames();

	public abstract void setVideoScaleMode(int mode);

	/**
	 * Status callback held in a volatile field, so it can be replaced from another thread.
	 */
	public static interface OnStatusComplishedListener {
		void onStatusComplished(int status);
	}
	
	protected void logger_v(String function, String msg) {
		// The three loggers differ only in level (verbose, debug, error). Each builds the same
		// line, such as [ClassName:hash][function][ThreadId:id][msg:text].
		LogUtils.v(TAG, "[" + this.getClass().getSimpleName() + ":"
				+ this.hashCode() + "][" + function + "]" + "[ThreadId:"
				+ Thread.currentThread().getId() + "]" + "[msg:" + msg + "]");
	}
	
	public void logger(String function, String msg) {
		LogUtils.d(TAG, "[" + this.getClass().getSimpleName() + ":"
				+ this.hashCode() + "][" + function + "]" + "[ThreadId:"
				+ Thread.currentThread().getId() + "]" + "[msg:" + msg + "]");
	}

	public void logger_e(String function, String msg) {
		LogUtils.e(TAG, "[" + this.getClass().getSimpleName() + ":"
				+ this.hashCode() + "][" + function + "]" + "[ThreadId:"
				+ Thread.currentThread().getId() + "]" + "[msg:" + msg + "]");
	}

	/**
	 * 线程校验
	 */
	protected boolean verifyThread(Looper looper) {
		// True only when the calling thread's Looper is the given one. A thread without a Looper
		// gets null, so it matches only a null argument.
		return (Looper.myLooper() == looper) ? true : false;
	}

	/**
	 * 清晰度集合类型：极速(st)、标清(hd)、高清(sd)、超清(bd)
	 */
	public enum Definition {
		SMOOTH, HD, SD, BD,ORIGINAL,FOURKILO,DOLBY;
		/**
		 * Maps by declaration position, so reordering the constants changes results. For example,
		 * 3 gives BD, and any value outside 0 to 6 falls back to SMOOTH.
		 */
		public static Definition getDefiniationViaValue(int value) {
			Definition[] fts = Definition.values();
			for (Definition ft : fts) {
				if (ft.ordinal() == value) {
					return ft;
				}
			}
			return SMOOTH;
		}

		public static Definition getDefinitionViaFt(int ft) {
			// Uses a different numbering from the ordinal one: 0, 5 and 6 give SMOOTH, 1 HD, 2 SD,
			// 3 BD, 4 ORIGINAL, 14 FOURKILO and 22 DOLBY. Any other value stays SMOOTH. So 14 here
			// and 5 in getDefiniationViaValue both give FOURKILO.
			Definition curDefinition = SMOOTH;

			switch (ft) {
			case 0:

				curDefinition = SMOOTH;

				break;
			case 5:
				curDefinition = SMOOTH;

				break;
			case 6:
				curDefinition = SMOOTH;

				break;
			case 1:

				curDefinition = HD;

				break;
			case 2:
				curDefinition = SD;
				break;
			case 3:
				curDefinition = BD;
				break;
			case 4:
				curDefinition = ORIGINAL;
				break;
			case 14:
				curDefinition = FOURKILO;
				break;
			case 22:
				curDefinition = DOLBY;
				break;
			}
			return curDefinition;
		}
	}

	public enum StopType {
		NEW_PROGRAM, ON_STOP, ON_SURFACE_WINDOW_DESTROY, CHANGE_FT, CHANGE_ENGINE, LIVE_SHIFT, CDN_REFRESH, STOP_V23
	}

}
