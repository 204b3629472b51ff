package com.zalranex.tvs.s;

/**
 * The splash ad's listener as the app implements it: the SplashADListener callbacks, and jump()
 * when the user opens the ad's landing page.
 */
public interface SplashAdListener extends SplashADListener {

	public void jump();
}
