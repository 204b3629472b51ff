package com.ixraren.protocols.storage;

public final class AdPosition {
    public static final String VAST_PREROLL_AD = "300001";
    public static final String VAST_PAUSE_AD = "300002";
    public static final String VAST_MIDROLL_AD = "300003";
    public static final String VAST_NATANT_AD = "300004";
    public static final String VAST_MARQUEE_AD = "300005";
    public static final String CARSOUSE_PREROLL_AD = "300006";
}
