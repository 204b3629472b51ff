/*
 * Shared static settings; the flag b, false by default, turns on every log call in class b.
 */
package com.umeng.analytics.social;

public abstract class e {
    public static String  a          = "2";
    
    public static boolean b     = false;
}
