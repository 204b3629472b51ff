package com.ixraren.protocols.utils;

import java.util.Arrays;

public class StringSortUtil {
    /** The strings in ascending order, joined without separator. */
    public static String sortStr(String[] items) {
        if (items == null) {
            return "";
        }
        String[] sorted = items.clone();
        Arrays.sort(sorted);
        StringBuilder sb = new StringBuilder();
        for (String s : sorted) {
            sb.append(s);
        }
        return sb.toString();
    }
}
