package com.zenlerel.core.utils;

public class SWUtil {

    /**
     * True when key equals one of the names.
     */
    public static boolean contain(String[] names, String key) {
        if (names == null || key == null) {
            return false;
        }
        for (String name : names) {
            if (key.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
