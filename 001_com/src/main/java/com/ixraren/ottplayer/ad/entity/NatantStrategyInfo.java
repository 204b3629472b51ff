package com.ixraren.ottplayer.ad.entity;

/** A floating (natant) ad page due at a play position (seconds). */
public class NatantStrategyInfo {
    public int time;
    public int duration;
    public String url;
}
