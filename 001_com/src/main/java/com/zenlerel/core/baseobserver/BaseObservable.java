/*
 * Holds a list of BaseObserver instances and pushes a BaseBean, or null, to them through a single
 * background thread, so notifications run one at a time in the order they were sent. Each
 * notification copies the list under the instance lock, then filters by type: observers of type
 * TYPE_NOTIFY_ALL get everything and the others only matching types. Async observers are called on
 * the worker thread, and the rest are posted to the main thread through ThreadUtils. After release
 * the list and executor are null, and the guarded methods log and return.
 */
package com.zenlerel.core.baseobserver;

import android.text.TextUtils;

import com.zenlerel.core.http.BaseBean;
import com.zenlerel.core.utils.DebugLog;
import com.zenlerel.core.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 观察对象接口
 */
public class BaseObservable<T extends BaseBean> {

    /**
     * Observer type meaning every notification is wanted; it is also the type used when a
     * notification is sent without one.
     */
    public static final int TYPE_NOTIFY_ALL = 0;

    protected volatile List<BaseObserver> observers = new ArrayList<>();

    /**
     * A single worker thread, so notification batches never overlap and run in submission order.
     */
    protected ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

    protected void registerObserver(BaseObserver observer) {
        if (observer == null) {
            DebugLog.e("error ! observer is null so register fail");
            return;
        }
        if (observers == null) {
            DebugLog.e("error ! because this Observable is released");
            return;
        }
        synchronized (this) {
            // Observers compare by class and name, so registering one that is already present
            // moves it to the end, which is the order notifications follow.
            if (!observers.contains(observer)) {
                observers.add(observer);
            } else {
                //已存在则移到列表末尾
                observers.remove(observer);
                observers.add(observer);
            }
        }
    }

    protected boolean isRegistered(BaseObserver observer) {
        return observers.contains(observer);
    }

    protected boolean isRegistered(String observerName) {
        if (!TextUtils.isEmpty(observerName) && observers.size() > 0) {
            for (BaseObserver observer : observers) {
                if (observerName.equals(observer.getObserverName())) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void unRegisterObserver(BaseObserver observer) {
        if (observers == null) {
            DebugLog.e("error ! because this Observable is released");
            return;
        }
        observers.remove(observer);
    }

    protected void deleteObservers() {
        if (observers == null) {
            DebugLog.e("error ! because this Observable is released");
            return;
        }
        observers.clear();
    }

    protected int countObservers() {
        if (observers == null) {
            DebugLog.e("error ! because this Observable is released");
            return 0;
        }
        return observers.size();
    }

    protected void release() {
        deleteObservers();
        // These null fields are what the null checks in the other methods detect as the released
        // state.
        observers = null;
        mThreadPool = null;
    }

    protected void notifyObservers() {
        notifyObservers(null);
    }

    protected void notifyObservers(final T bean) {
        notifyObservers(bean, TYPE_NOTIFY_ALL);
    }

    protected void notifyObservers(final T bean, final int type) {
        if (observers == null || null == mThreadPool) {
            DebugLog.e("error ! because this Observable is released");
            return;
        }

        final BaseObserver[] items;
        // The worker iterates this copy, so observers added or removed after the call do not
        // affect this notification.
        synchronized (this) {
            items = new BaseObserver[observers.size()];
            observers.toArray(items);
        }
        if (items.length > 0) {
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    for (final BaseObserver observer : items) {
                        // For a notification of type 2, observers of type 0 and type 2 are
                        // notified and one of type 3 is skipped.
                        if (observer.getType() == TYPE_NOTIFY_ALL) {
                            notifyChange(observer);
                        } else if (type == observer.getType()) {
                            notifyChange(observer);
                        }
                    }
                }

                public void notifyChange(final BaseObserver observer) {
                    // true runs the callback directly on the executor thread; false posts it to
                    // the main thread.
                    if (observer.isAsync()) {
                        observer.Change(bean);
                    } else
                        ThreadUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                observer.Change(bean);
                            }
                        });
                }
            });
        }
    }
}
