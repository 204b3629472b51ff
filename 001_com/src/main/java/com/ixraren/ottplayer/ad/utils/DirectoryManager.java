package com.ixraren.ottplayer.ad.utils;

/** Where the ad module keeps its files. */
public class DirectoryManager {
    public static String AD_DIR = "ad";
}
