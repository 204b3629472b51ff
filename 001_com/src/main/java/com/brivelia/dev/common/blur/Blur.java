package com.brivelia.dev.common.blur;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the activity on screen (set by the base activity on resume), for dialogs opened from
 * background work.
 */
public class Blur {

    public static WeakReference<Activity> sCurrentActivity;
}
