/*
 * Stores the application context given to init so static helpers can read it later; getContext
 * returns null until init has run.
 */
package com.brivelia.dev.common.util;

import android.content.Context;

/**
 * 持有全局的 Application Context 对象，解决静态工具类中无法直接获取 Context 的问题。
 */
public final class ContextHolder {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
