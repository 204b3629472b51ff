package com.ixraren.protocols.databean.epg.bean;

/** The station logo cover area of a live stream, as fractions of the frame. */
public class LiveShelterBean {
    public double ax;
    public double ay;
    public double aW;
    public double ah;
}
