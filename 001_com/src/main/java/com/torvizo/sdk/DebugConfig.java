/*
 * Global switch; Logger2 writes verbose logs only while debug is true.
 */
package com.torvizo.sdk;

public final class DebugConfig {

    public static boolean debug = false;
}
