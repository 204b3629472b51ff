package com.mivaro.ottstatistics.tools;

/** Constants of the statistics SDK. */
public class StatisticConstant {
    /** The "viewtp" value of events from H5 pages. */
    public static final String FROM_H5 = "h5";

    /** Kinds of page events. */
    public enum DataType {
        ONRESUME, ONPAUSE
    }
}
