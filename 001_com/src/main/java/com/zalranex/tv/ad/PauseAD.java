/*
 * Pause ad: the constructor applies the given JSON, mutes the ad, builds a handler with this
 * object as its callback and requests the ad. Once loaded, a non-video ad with a positive showTime
 * schedules message 0 after that many seconds, and handleMessage answers it with show().
 * completion() sends message 0 at once. show() and close() drop any pending message 0 under the
 * object lock, so a queued message cannot call show() again after either has run.
 */
package com.zalranex.tv.ad;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.zalranex.tv.ad.iface.ADListener;
import com.zalranex.tv.entity.Film;
import com.zalranex.tv.utils.Manager;
import com.zalranex.tv.utils.TvbHandler;
import com.zalranex.tv.utils.TvbLog;

public class PauseAD extends AdImpl implements Handler.Callback {
	Handler handler = null;

	/**
	 * 暂停广告的创建
	 * 
	 * @param manager
	 *            Manager对象
	 * @param adId
	 *            广告id
	 * @param layout
	 *            广告上层容器
	 * @param film
	 *            视频影片参数
	 * @param listener
	 *            视频广告状态监听器
	 * @param isPreload
	 *            是否为预加载器模式
	 * @param screenWidth
	 *            手机屏幕宽度
	 * @param screenHeight
	 *            手机屏幕高度
	 * @param json
	 *            创建本广告的json
	 */
	public PauseAD(Manager manager, String adId, ViewGroup layout, Film film, ADListener listener, boolean isPreload, int screenWidth, int screenHeight, String json) {
		super(manager, adId, layout, film, isPreload, true, screenWidth, screenHeight);
		// A JSON error is swallowed, so the ad is still muted and requested.
		try {
			setJson(json);
		} catch (Exception e) {
		}
		isMute = true;
		// Created before requestAd(), so success() and completion() always find a handler.
		handler = new TvbHandler(this);
		setListener(listener);
		requestAd();
	}

	@Override
	public void success() {
		super.success();
		if (adView != null) {
			long time = adView.showTime();
			if (time > 0 && !adView.isVideo()) {
				// showTime is in seconds: 5 becomes a 5000 ms delay before show().
				handler.sendEmptyMessageDelayed(0, time * 1000);
			}
		}
	}

	@Override
	protected int getType() {
		return 7;
	}

	@Override
	public boolean handleMessage(Message message) {
		/**
		 * 半屏暂停广告没有loading页
		 */
		show();
		return true;
	}

	@Override
	public void close() {
		synchronized (this) {
			super.close();
			handler.removeMessages(0);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		mClose();
	}

	@Override
	public void show() {
		synchronized (this) {
			// Removing first keeps a delayed message from calling show() a second time.
			handler.removeMessages(0);
			super.show();
		}
	}

	@Override
	public void completion() {
		super.completion();
		TvbLog.e("pauseAd completion");
		handler.sendEmptyMessage(0);
	}
}
