package com.mivaro.statistics;

/**
 * Stand-in for the vendor's trace statistics SDK (not served): it keeps the last business
 * exception reported and sends nothing.
 */
public class CloudytraceStatisticsProcessor {
    private static String[] last;

    public static void setBusiExceptionData(String a, String b, String c, String d, String e, String f, String g, String h, String i) {
        last = new String[]{a, b, c, d, e, f, g, h, i};
    }

    public static String[] getLast() {
        return last;
    }
}
