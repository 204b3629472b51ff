/*
 * Splash ad with a per-second countdown. success() sets the count from showTime (image ads are
 * fixed at 5), shows "广告N秒" and starts a one-second tick once. Each tick lowers the count and
 * refreshes the text, adding a back-key hint for video ads once skipTime seconds have passed. The
 * ticks repeat until the count reaches 0, and then completion() runs. A back press after the skip
 * point dismisses the ad and stops the ticks.
 */
package com.zalranex.tv.ad;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalranex.tv.ad.iface.ADCloseListener;
import com.zalranex.tv.utils.Manager;
import com.zalranex.tv.utils.TvbHandler;
import com.zalranex.tv.utils.TvbLog;

public class SplashAD extends AdImpl implements Handler.Callback {
	// 时间
	private long time;
	// 按键响应
	private Handler handler;
	// 界面转换
	private boolean isCompletion = false;

	/**
	 * 开屏广告
	 * 
	 * @param manager
	 *            Manager对象
	 * @param adId
	 *            广告id
	 * @param layout
	 *            广告上层容器
	 * @param listener
	 *            视频广告状态监听器
	 * @param isPreload
	 *            是否为预加载器模式
	 * @param screenWidth
	 *            手机屏幕宽度
	 * @param screenHeight
	 *            手机屏幕高度
	 */
	public SplashAD(Manager manager, String adId, ViewGroup layout, ADCloseListener listener, boolean isPreload, int screenWidth, int screenHeight) {
		super(manager, adId, layout, null, isPreload, true, screenWidth, screenHeight);
		init();
		setCloseListener(listener);
		requestAd();
	}

	private void init() {
	}

	@Override
	protected int getType() {
		return 2;
	}

	@Override
	public void success() {
		super.success();
		if (adView != null) {
			/**
			 * 视频播放时间
			 */
			time = adView.showTime();
			if (adView.isImageView()) {
				/**
				 * 图片播放为5秒
				 */
				time = 5;
			}
			setText("广告" + time + "秒");
			TvbLog.e("time", "adView.showTime()=" + adView.showTime() + "  adView.skipTime()=" + adView.skipTime());
		}
		// The null check starts the countdown only once, even if success() runs again.
		if (handler == null) {
			handler = new TvbHandler(this);
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	public void completion() {
		// The flag makes completion run once, whether reached by the countdown or called again.
		if (!isCompletion) {
			isCompletion = true;
			super.completion();
			setText("");
			setTextVisibility(View.GONE);
			activity.getWindow().setCallback(activity);
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		// Without an ad view, the tick ends and is not rescheduled.
		if (adView == null) {
			return true;
		}
		time--;
		// 如果时间可跳过时间
		setText("广告" + time + "秒");
		// Elapsed seconds are showTime minus the count. With showTime 15 and skipTime 5, after
		// five ticks 15-10=5, so the hint appears.
		if (adView.showTime() - time >= adView.skipTime()) {
			if (adView.isVideo()) {
				setText("广告" + time + "秒" + "|按返回键跳过");
			}
		}
		Log.e("show", adView.showTime() - time + "  " + adView.skipTime());
		// A count that starts at 0 drops to -1 on the first tick and goes straight to
		// completion().
		if (time > 0) {
			handler.sendEmptyMessageDelayed(0, 1000);
		} else {
			completion();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (adView != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 如果时间可跳过时间
			if (adView.showTime() - time >= adView.skipTime()) {
				isDismiss = true;
				reporterDismiss();
				adView.paused();
				setText("");
				setTextVisibility(View.GONE);
				handler.removeMessages(0);
				activity.getWindow().setCallback(activity);
			}
		} else {
			// Non-back keys, or any key without an ad view, go to the base handler.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void close() {
		synchronized (this) {
			super.close();
			// The handler exists only after success(), so close() may run without one.
			if (handler != null) {
				handler.removeMessages(0);
			}
		}
	}
}
