package com.zalranex.tv.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalranex.tv.ad.iface.AD;
import com.zalranex.tv.ad.iface.ITvbActivity;
import com.zalranex.tv.utils.IManager;
import com.zalranex.tv.utils.TvBlackDebug;

/**
 * Base of every ad object: it belongs to the manager's top activity and is registered with the
 * manager's lifecycle callback, which passes that activity's lifecycle on to it.
 */
public abstract class TvbActivityImpl implements ITvbActivity, AD {

	protected IManager manager;
	protected Activity activity;
	protected String adId;

	public TvbActivityImpl(IManager manager, String adId) {
		this.manager = manager;
		this.adId = adId;
		this.activity = manager.getTopCreate();
		if (activity != null && manager.getCallback() != null) {
			manager.getCallback().add(activity, this);
		}
	}

	public IManager getManager() {
		return manager;
	}

	/**
	 * In test mode the ad's container carries a mark, so a test ad is not taken for a live one.
	 */
	public void addTest(ViewGroup group) {
		if (TvBlackDebug.TEST && group != null) {
			TextView mark = new TextView(group.getContext());
			mark.setText("TEST");
			mark.setTextColor(Color.RED);
			group.addView(mark);
		}
	}

	public void onCreate() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	public void onDestroyed() {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onStopped() {
	}

	@Override
	public void onResumed() {
	}

	@Override
	public void onPaused() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}
}
