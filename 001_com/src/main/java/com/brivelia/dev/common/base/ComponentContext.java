package com.brivelia.dev.common.base;

import android.app.Application;
import android.content.Context;

/**
 * The app-wide context holder under the name most callers use; it shares AppContext's store.
 */
public class ComponentContext extends AppContext {

    public static boolean isDebug = false;
    public static boolean mIsAdEnable = true;
    public static boolean mIsTouchMode = false;
    public static String Package_Code = "xw";

    public static void setContext(Context context) {
        init(context);
    }

    public static void setApplication(Application application) {
        initWithApplication(application);
    }

    public static String getPackageName() {
        return getPackageName2();
    }
}
