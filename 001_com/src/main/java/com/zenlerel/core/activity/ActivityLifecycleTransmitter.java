/*
 * Singleton that hooks one Application.ActivityLifecycleCallbacks object into the Application held
 * by BaseApplication and fans each lifecycle event out to registered ActivityLifecycleListener
 * instances. The platform callback is attached when the first listener is added and detached when
 * unRegisterListener leaves the list empty. Each event is wrapped in a LifecycleNotify subclass
 * that snapshots the list, filters listeners by Activity class name and posts each matching call
 * through ThreadUtils.runInMainThread. After release the list is null, and register, unregister,
 * count, delete and dispatch only log an error.
 */
package com.zenlerel.core.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlerel.core.BaseApplication;
import com.zenlerel.core.utils.DebugLog;
import com.zenlerel.core.utils.ThreadUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 注册监视{@code Activity}生命周期
 */
public class ActivityLifecycleTransmitter {
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ActivityLifecycleTransmitter mActivityLifecycleTransmitter;

    protected List<ActivityLifecycleListener> mListeners;
    /**
     * Built once by getCallBack and then reused, so the same object is both registered and
     * unregistered.
     */
    protected Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    private ActivityLifecycleTransmitter() {
        mListeners = new ArrayList<ActivityLifecycleListener>();
    }

    public static ActivityLifecycleTransmitter getInstance() {
        if (mActivityLifecycleTransmitter == null) {
            synchronized (ActivityLifecycleTransmitter.class) {
                if (mActivityLifecycleTransmitter == null) {
                    mActivityLifecycleTransmitter = new ActivityLifecycleTransmitter();
                }
            }
        }
        return mActivityLifecycleTransmitter;
    }

    public void registerListener(ActivityLifecycleListener listener) {
        if (listener == null) {
            DebugLog.e("error ! listener is null so register fail");
            return;
        }
        if (mListeners == null) {
            DebugLog.e("error ! because this Listeners is released");
            return;
        }
        // The platform hook is only attached while the list is empty; a failure, such as
        // BaseApplication's context not being an Application, is logged, but the listener is still
        // added.
        if (countListeners() == 0 && !registerCallback()) {
            DebugLog.e("error ! ActivityLifecycleTransmitter registerActivity LifecycleCallbacks fail");

        }
        synchronized (this) {
            // Because equality is by listener name, an existing entry with the same name is
            // removed and this instance appended, so the newer object replaces the older one and
            // moves to the end of the dispatch order.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            } else {
                mListeners.remove(listener);
                mListeners.add(listener);
            }

        }
    }

    /**
     * Matches by equals, that is by listener name, not by object identity.
     */
    public boolean isRegistered(ActivityLifecycleListener activityLifecycleListener) {
        return mListeners.contains(activityLifecycleListener);
    }

    /**
     * 判断是否注册过
     * 指定名为{@code listenerName} 的 {@link ActivityLifecycleListener}。默认为随机产生的名字，可修改
     * {@link ActivityLifecycleListener#setListenerName(String)}}
     *
     * @param listenerName  {@link ActivityLifecycleListener#getListenerName()}
     */
    public boolean isRegistered(String listenerName) {
        // An empty name or an empty list returns false; otherwise names are compared directly, so
        // a listener registered under that name is found even through a different object.
        if (!TextUtils.isEmpty(listenerName) && mListeners.size() > 0) {
            for (ActivityLifecycleListener i : mListeners) {
                if (listenerName.equals(i.getListenerName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void unRegisterListener(ActivityLifecycleListener listener) {
        if (mListeners == null) {
            DebugLog.e("error ! because this mListeners is released");
            return;
        }
        mListeners.remove(listener);
        // Removing the last listener detaches the platform hook; removing a listener that was
        // never added still reaches this check.
        if (countListeners() == 0 && !unRegisterCallback()) {
            DebugLog.e("error ! ActivityLifecycleTransmitter unregisterActivity LifecycleCallbacks fail");
        }
    }

    public void deleteListeners() {
        if (mListeners == null) {
            DebugLog.e("error ! because this mListeners is released");
            return;
        }
        // Clears the listeners without detaching the platform callback, so events still arrive but
        // find an empty list and are dropped.
        mListeners.clear();
    }

    public int countListeners() {
        if (mListeners == null) {
            DebugLog.e("error ! because this mListeners is released");
            return 0;
        }
        return mListeners.size();
    }

    private boolean registerCallback() {
        Context context = BaseApplication.getContext();
        // When the context is the Application, the callback is unregistered before it is
        // registered, so the single object is never in the Application's list twice, which would
        // deliver each event twice.
        if (context != null && context instanceof Application) {
            ((Application) context).unregisterActivityLifecycleCallbacks(getCallBack());
            ((Application) context).registerActivityLifecycleCallbacks(getCallBack());
            return true;
        }
        return false;
    }

    private boolean unRegisterCallback() {
        Context context = BaseApplication.getContext();
        if (context != null && context instanceof Application) {
            ((Application) context).unregisterActivityLifecycleCallbacks(getCallBack());
            return true;
        }
        return false;
    }

    private Application.ActivityLifecycleCallbacks getCallBack() {
        if (mActivityLifecycleCallbacks == null) {
            mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Each platform callback builds a one-off LifecycleNotify whose distribute
                    // forwards to the matching listener method; events without a Bundle use the
                    // one-argument notify, which passes null.
                    new LifecycleNotify() {
                        @Override
                        protected void distribute(ActivityLifecycleListener listener, Activity context, Bundle bundle) {
                            listener.onActivityCreated(context, bundle);
                        }
                    }.notify(activity, savedInstanceState);

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    new LifecycleNotify() {
                        @Override
                        protected void distribute(ActivityLifecycleListener listener, Activity context, Bundle bundle) {
                            listener.onActivityStarted(context);
                        }
                    }.notify(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    new LifecycleNotify() {
                        @Override
                        protected void distribute(ActivityLifecycleListener listener, Activity context, Bundle bundle) {
                            listener.onActivityResumed(context);
                        }
                    }.notify(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    new LifecycleNotify() {
                        @Override
                        protected void distribute(ActivityLifecycleListener listener, Activity context, Bundle bundle) {
                            listener.onActivityPaused(context);
                        }
                    }.notify(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    new LifecycleNotify() {
                        @Override
                        protected void distribute(ActivityLifecycleListener listener, Activity context, Bundle bundle) {
                            listener.onActivityStopped(context);
                        }
                    }.notify(activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    new LifecycleNotify() {
                        @Override
                        protected void distribute(ActivityLifecycleListener listener, Activity context, Bundle bundle) {
                            listener.onActivitySaveInstanceState(context, bundle);
                        }
                    }.notify(activity, outState);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    new LifecycleNotify() {
                        @Override
                        protected void distribute(ActivityLifecycleListener listener, Activity context, Bundle bundle) {
                            listener.onActivityDestroyed(context);
                        }
                    }.notify(activity);
                }
            };
        }
        return mActivityLifecycleCallbacks;
    }

    public void release() {
        deleteListeners();
        // Setting the list to null after clearing it makes later calls take their released
        // branches; the platform callback is not unregistered here.
        mListeners = null;
    }

    abstract class LifecycleNotify {
        public void notify(final Activity activity) {
            notify(activity, null);
        }

        public void notify(final Activity activity, final Bundle bundle) {
            // The Activity and Bundle are held only softly until the posted Runnable runs, so
            // distribute may receive null if they have been collected by then.
            final SoftReference bundleSoftReference = new SoftReference(bundle);
            final SoftReference activitySoftReference = new SoftReference(activity);
            // The full class name, e.g. "com.example.MainActivity", is what listener tags are
            // matched against.
            String className = activity.getClass().getName();
            if (mListeners == null) {
                DebugLog.e("error ! because this mListeners is released");
                return;
            }
            int count;
            ActivityLifecycleListener[] listeners;
            // The list is copied into an array, so listeners added or removed during dispatch do
            // not disturb this loop.
            synchronized (this) {
                count = mListeners.size();
                listeners = new ActivityLifecycleListener[count];
                mListeners.toArray(listeners);
            }
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    final ActivityLifecycleListener listener = listeners[i];
                    // A listener with mIsAllTags set gets every Activity; otherwise it gets only
                    // the Activities whose class name it has added as a tag.
                    if (listener.ismIsAllTags() || listener.contains(className)) {

                        // Each matching listener gets its own Runnable, handed to
                        // ThreadUtils.runInMainThread.
                        ThreadUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                distribute(listener, (Activity) activitySoftReference.get(), (Bundle) bundleSoftReference
                                        .get());
                            }
                        });
                    }
                }
            }
        }

        protected abstract void distribute(ActivityLifecycleListener listener, Activity context, Bundle bundle);
    }

    /**
     * Mirrors the platform callback methods; listeners implement these and receive the Activity
     * and Bundle as they are resolved from the soft references.
     */
    public interface ActivityLifecycleCallbacks {

        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityDestroyed(Activity activity);
    }

}
