package com.mivaro.ottstatistics.tools;

/**
 * Stand-in for the analytics SDK's constants (not served by any registry): the report types the app
 * passes and the page-source value of H5 pages.
 */
public class StatisticConstant {

    public static final String FROM_H5 = "h5";

    public enum DataType {
        ONRESUME, ONPAUSE
    }
}
