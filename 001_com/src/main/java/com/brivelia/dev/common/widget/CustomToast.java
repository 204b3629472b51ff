package com.brivelia.dev.common.widget;

import android.content.Context;

/**
 * Another name of the app's Toast: makeText(Context, CharSequence).show().
 */
public class CustomToast {

    public static Toast makeText(Context context, CharSequence text) {
        return Toast.makeText(context, text);
    }
}
