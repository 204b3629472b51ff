package com.ixraren.statistic.utils;

public class CountLogConstant {
    /** Host of the start statistics of the OTT box. */
    public static final String HOST_OTT_BOX = "http://ott-box-log.example/1.html?";
}
