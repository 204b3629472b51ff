package com.ixraren.ottplayer.external;

public interface IAdControlListener {
    boolean shouldExitAd(String sourceUrl);
}
