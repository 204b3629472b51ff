package com.ixraren.ottplayer.entity.play;

/** The DRM token of a stream (gson-mapped). */
public class DRMToken {
    public String nemoId;
    public String token;
    public String licenseUrl;
}
