package com.dalsaria.euthenia.ui;

import com.dalsaria.euthenia.manager.OnAdDisplayListener;

/**
 * Stand-in for the Dalsaria ad SDK's ad container: the place a splash ad is shown in.
 */
public interface IAdContainer {

	void setOnAdDisplayListener(OnAdDisplayListener listener);

	/** Fetches and shows the ad; the outcome goes to the display listener. */
	void open();
}
