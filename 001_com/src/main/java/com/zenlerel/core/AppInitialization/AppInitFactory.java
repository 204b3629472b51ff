package com.zenlerel.core.AppInitialization;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zenlerel.core.utils.DebugLog;

/**
 * Finds the start-up wrapper an app names in its manifest: the application's meta-data under the
 * given key holds the wrapper's class name; the class has a constructor taking the Application,
 * or none.
 */
public class AppInitFactory {

    /**
     * @return the wrapper, or null when the app names none or it cannot be built
     */
    public ApplicationWrapper getAppWrapper(String key, Application application) {
        String className = null;
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                className = metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.e("getAppWrapper error :", e);
        }
        if (className == null || className.length() == 0) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            try {
                return (ApplicationWrapper) clazz.getConstructor(Application.class).newInstance(application);
            } catch (NoSuchMethodException e) {
                return (ApplicationWrapper) clazz.getConstructor().newInstance();
            }
        } catch (Exception e) {
            DebugLog.e("getAppWrapper error ! class :", className, " ", e);
            return null;
        }
    }
}
