package com.ixraren.statistic.errorlog.entity;

/** The values of an error log report. */
public class PlayParamsListener {
    public String ca;
    public String kind;
    public String eventType;
    public int errorCode;
    public String networkState;
    public String title;
    public String type;
    public String errCode;
    public String msg;
    public String extra;
}
