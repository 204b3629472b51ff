package com.ixraren.ottplayer.app;

/**
 * The SDK's app-level switches. config is never null: init runs before the app's own config is
 * set.
 */
public class AppConfig {
    public static AppConfig config = new AppConfig();

    public boolean catchCrash = false;
    public int DB_MAX_COUNT = 100;
    public boolean mid_ad_switch = false;
    public boolean shouldShowNatantAd = false;
    public boolean shouldShowMarqueeAd = false;
    public boolean AutoreRreshCarsouProgramList = true;
    public boolean carouselNotLoopProgram = false;
}
