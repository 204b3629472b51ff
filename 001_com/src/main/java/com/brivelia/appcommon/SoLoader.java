package com.brivelia.appcommon;

/**
 * The older name of the plug-in holder: SoManagerUtil fills soManagerClass/soManager when it loads
 * the plug-in.
 */
public class SoLoader {

    public static Class<?> soManagerClass;
    public static Object soManager;
}
