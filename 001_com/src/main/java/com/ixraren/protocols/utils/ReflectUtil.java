package com.ixraren.protocols.utils;

import java.lang.reflect.Method;

public class ReflectUtil {
    /** Calls a static method by name; null when the class or method is missing or throws. */
    public static Object invokeStaticMethod(String className, String methodName, Class[] types, Object[] args) {
        try {
            Method method = Class.forName(className).getMethod(methodName, types);
            return method.invoke(null, args);
        } catch (Exception e) {
            LogUtils.e("ReflectUtil", "invoke " + className + "." + methodName + " failed", e);
            return null;
        }
    }
}
