package com.ixraren.ottplayer.ad.entity;

/** A marquee ad due at a play position (seconds). */
public class MarqueeStrategyInfo {
    public int time;
    public int duration;
    public int type;
    public String ImgUrl;
    public String horseFont;
    public String horseFontColor;
    public String horseImgColor;
}
