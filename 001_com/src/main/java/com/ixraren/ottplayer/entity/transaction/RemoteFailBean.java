package com.ixraren.ottplayer.entity.transaction;

public class RemoteFailBean {
    public int code;
    public String msg;
    public String url;
}
