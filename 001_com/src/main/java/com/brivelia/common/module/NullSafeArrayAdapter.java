/*
 * An ArrayAdapter that starts empty with resource id 0. It ignores a null observer on unregister,
 * a null or empty collection in addAll, and a null item in add, so callers can pass these without
 * checking first.
 */
package com.brivelia.common.module;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.ArrayAdapter;

import java.util.Collection;

public class NullSafeArrayAdapter<T> extends ArrayAdapter<T> {

    public NullSafeArrayAdapter(Context context){
        super(context,0);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        if (collection != null && !collection.isEmpty()) {
            super.addAll(collection);
        }
    }

    @Override
    public void add(T object) {
        if (object != null) {
            super.add(object);
        }
    }
}
