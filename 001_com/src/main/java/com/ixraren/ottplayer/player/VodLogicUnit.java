package com.ixraren.ottplayer.player;

/** VOD playing rules of the app's config; the live carousel uses the defaults. */
public class VodLogicUnit {
}
