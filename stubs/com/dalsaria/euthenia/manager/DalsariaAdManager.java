package com.dalsaria.euthenia.manager;

import android.app.Activity;
import android.content.Context;

import com.dalsaria.euthenia.ui.IAdContainer;

/**
 * Stand-in for the Dalsaria ad SDK (not served by any registry; its ad service is not rebuilt).
 * init makes the manager (no service takes its keys); a splash container's open() has no ad service
 * to ask, so it reports onFailed at once and the app moves on to its next ad.
 */
public class DalsariaAdManager {

	private static DalsariaAdManager instance;

	public static synchronized void init(Context context, String appKey, String appSecret, String channel) {
		instance = new DalsariaAdManager();
	}

	/** Throws IllegalStateException before init, as an SDK without keys would. */
	public static synchronized DalsariaAdManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("DalsariaAdManager.init was not called");
		}
		return instance;
	}

	public IAdContainer createSplashAdContainer(Activity activity) {
		return new SplashContainer();
	}

	/** A splash container with no ad service behind it. */
	static final class SplashContainer implements IAdContainer {
		private OnAdDisplayListener listener;

		@Override
		public void setOnAdDisplayListener(OnAdDisplayListener listener) {
			this.listener = listener;
		}

		@Override
		public void open() {
			if (listener != null) {
				listener.onFailed(new IllegalStateException("no ad service"));
			}
		}
	}
}
