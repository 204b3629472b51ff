package com.ixraren.ottplayer.ad.entity;

/** A midroll ad due at a play position (seconds). */
public class MidrollStrategyInfo {
    public int index;
    public int time;
    public boolean isReplay;
}
