/*
 * Keeps the application Context, and the Application when initWithApplication is used, in static
 * fields for code that has no Context of its own; until an init method runs, the getters return
 * null.
 */
package com.brivelia.dev.common.base;

import android.app.Application;
import android.content.Context;

public class AppContext {

    private static Context context;
    private static Application application;

    public static boolean debugEnabled = false;

    /** Init with Context, getApplicationContext */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Returns a fixed package name until a context has been set, instead of throwing.
     */
    public final static String getPackageName2() {
        if (getContext() == null) {
            return "com.brivelia.live";
        }
        return getContext().getPackageName();
    }

    public static void initWithApplication(Application app){
        application = app;
        context = application.getApplicationContext();
    }

    public static Application getApplication(){
        return application;
    }
}
