/*
 * Adapts the generic observer base to time-change events: subclasses implement onTimeChange, and
 * Change unpacks the delivered bean's context and intent into that call.
 */
package com.zenlerel.core.timeobserver;

import android.content.Context;
import android.content.Intent;

import com.zenlerel.core.baseobserver.BaseObserver;

public abstract class TimeObserver extends BaseObserver<TimeChangeBean> {
    /**
     * With a null class the name is a random integer from 0 to 99999, so two such observers may
     * share a name.
     */
    public TimeObserver(Class clazz) {
        if (clazz != null) {
            mObserverName = clazz.getName();
        } else {
            mObserverName = String.valueOf((int) (Math.random() * 100000));
        }
    }

    public TimeObserver() {
        super();
    }

    @Override
    public void setAsync(boolean async) {
        super.setAsync(async);
    }

    @Override
    public String getObserverName() {
        return super.getObserverName();
    }

    @Override
    protected void Change(TimeChangeBean info) {
        // A null bean still fires the callback, with both arguments null.
        if (info != null) {
            onTimeChange(info.context, info.intent);
        } else {
            onTimeChange(null, null);
        }
    }

    public abstract void onTimeChange(Context context, Intent intent);
}
