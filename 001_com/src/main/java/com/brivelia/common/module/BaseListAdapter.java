package com.brivelia.common.module;

import android.content.Context;

/**
 * Another name of NullSafeArrayAdapter; the resource is 0, the subclass makes its own views.
 */
public class BaseListAdapter<T> extends NullSafeArrayAdapter<T> {

    public BaseListAdapter(Context context, int resource) {
        super(context);
    }
}
