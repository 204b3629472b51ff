/*
 * Full-screen pause ad that reuses PauseAD's timing with no film and its own type code. exit()
 * reaches the base exit through parentExit. onKeyDown lets the base handle the key, then always
 * reports it as unconsumed.
 */
package com.zalranex.tv.ad;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.zalranex.tv.ad.iface.ADListener;
import com.zalranex.tv.ui.AdView;
import com.zalranex.tv.utils.Manager;

/**
 * 全屏暂停广告
 */

public class ScreenAD extends PauseAD {
	private static final String TAG = "ScreenAD";

	public ScreenAD(Manager manager, String adId, ViewGroup layout, ADListener listener, boolean isPreload, int screenWidth, int screenHeight, String json) {
		super(manager, adId, layout, null, listener, isPreload, screenWidth, screenHeight, json);
	}

	@Override
	protected void enter(AdView adview) {
		super.enter(adview);
	}

	@Override
	protected void exit(AdView adview) {
		parentExit(adview);
	}

	private void parentExit(AdView adView) {
		super.exit(adView);
	}

	@Override
	protected int getType() {
		return 5;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// The base result is discarded, so callers see false for every key.
		return false;
	}
}
