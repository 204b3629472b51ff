package com.ixraren.ottplayer.entity.play;

/** What the play service answered for a programme. */
public class PlayHandleObj {
    public long handle;
    public String playXml;
    public String originUrl;
}
