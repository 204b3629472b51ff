/*
 * An Application subclass that works as a hub: components register ActivityCallback and
 * FragmentCallback listeners, and package-private dispatch methods send each lifecycle event to
 * every registered listener. VSTBaseActivity is one caller of the activity dispatchers. Each
 * listener list has its own lock. Dispatch copies the list into an array under that lock, then
 * calls the listeners outside it, so a listener may register or unregister during a dispatch
 * without a ConcurrentModificationException, and that change takes effect from the next event.
 * onCreate sets up the static AppContext and ContextHolder with this application.
 */
package com.brivelia.dev.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brivelia.dev.common.util.ContextHolder;

import java.util.ArrayList;

public class BaseApplication extends Application {

    /**
     * Listener for activity lifecycle events, plus user-leave-hint and activity-result, which
     * Application.ActivityLifecycleCallbacks does not report; events arrive only from activities
     * that forward them here, such as VSTBaseActivity.
     */
    public interface ActivityCallback {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityDestroyed(Activity activity);

        void onActivityUserLeaveHint(Activity activity);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    /**
     * Registered activity listeners in registration order; duplicates are kept, so a listener
     * added twice is called twice per event. The list is also the lock object for every access.
     */
    private final ArrayList<ActivityCallback> activityCallbacks = new ArrayList<ActivityCallback>();

    /**
     * Locks the list so that registration cannot interleave with a snapshot taken by
     * getActivityCallbacks on another thread.
     */
    public void registerActivityCallback(ActivityCallback callback) {
        synchronized (activityCallbacks) {
            activityCallbacks.add(callback);
        }
    }

    /**
     * ArrayList.remove drops only the first entry equal to the callback, so a listener registered
     * twice still gets each event once after one unregister.
     */
    public void unregisterActivityCallback(ActivityCallback callback) {
        synchronized (activityCallbacks) {
            activityCallbacks.remove(callback);
        }
    }

    /**
     * Listeners are called in registration order on the caller's thread; if one throws, the
     * listeners after it miss this event.
     */
    void dispatchActivityCreated(Activity activity, Bundle savedInstanceState) {
        Object[] callbacks = getActivityCallbacks();
        // Null means the list was empty when the snapshot was taken, so there is nothing to call.
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((ActivityCallback) callbacks[i]).onActivityCreated(activity, savedInstanceState);
            }
        }
    }

    void dispatchActivityStarted(Activity activity) {
        Object[] callbacks = getActivityCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((ActivityCallback) callbacks[i]).onActivityStarted(activity);
            }
        }
    }

    void dispatchActivityResumed(Activity activity) {
        Object[] callbacks = getActivityCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((ActivityCallback) callbacks[i]).onActivityResumed(activity);
            }
        }
    }

    void dispatchActivityPaused(Activity activity) {
        Object[] callbacks = getActivityCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((ActivityCallback) callbacks[i]).onActivityPaused(activity);
            }
        }
    }

    void dispatchActivityStopped(Activity activity) {
        Object[] callbacks = getActivityCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((ActivityCallback) callbacks[i]).onActivityStopped(activity);
            }
        }
    }

    void dispatchActivitySaveInstanceState(Activity activity, Bundle outState) {
        Object[] callbacks = getActivityCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((ActivityCallback) callbacks[i]).onActivitySaveInstanceState(activity, outState);
            }
        }
    }

    void dispatchActivityDestroyed(Activity activity) {
        Object[] callbacks = getActivityCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((ActivityCallback) callbacks[i]).onActivityDestroyed(activity);
            }
        }
    }

    void dispatchActivityUserLeaveHint(Activity activity) {
        Object[] callbacks = getActivityCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((ActivityCallback) callbacks[i]).onActivityUserLeaveHint(activity);
            }
        }
    }

    void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Object[] callbacks = getActivityCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((ActivityCallback) callbacks[i]).onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Copies the listener list under its lock and returns null, not an empty array, when there are
     * no listeners. Callers then loop without holding the lock. For example, if listener A
     * unregisters listener B inside onActivityPaused, B is still called for that pause because it
     * is already in the snapshot, and it stops receiving events from the next one.
     */
    private Object[] getActivityCallbacks() {
        Object[] callbacks = null;
        synchronized (activityCallbacks) {
            if (activityCallbacks.size() > 0) {
                callbacks = activityCallbacks.toArray();
            }
        }
        return callbacks;
    }


    /**
     * Listener for support-library fragment lifecycle events, plus view-created and
     * activity-result; its dispatchers use the same snapshot-then-call pattern as the activity
     * ones.
     */
    public interface FragmentCallback {
        void onFragmentAttached(Fragment f, Activity activity);

        void onFragmentCreated(Fragment f, Bundle savedInstanceState);

        void onFragmentStarted(Fragment f);

        void onFragmentResumed(Fragment f);

        void onFragmentPaused(Fragment f);

        void onFragmentStopped(Fragment f);

        void onFragmentSaveInstanceState(Fragment f, Bundle outState);

        void onFragmentDestroyed(Fragment f);

        void onFragmentDetached(Fragment f);

        void onFragmentActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data);

        void onFragmentViewCreated(Fragment fragment, Bundle savedInstanceState);
    }

    /**
     * Kept apart from the activity list, with its own lock, so fragment and activity registration
     * and dispatch never wait on each other.
     */
    private final ArrayList<FragmentCallback> fragmentCallbacks = new ArrayList<FragmentCallback>();

    public void registerFragmentCallback(FragmentCallback callback) {
        synchronized (fragmentCallbacks) {
            fragmentCallbacks.add(callback);
        }
    }

    /**
     * Removes only the first equal entry, as with unregisterActivityCallback.
     */
    public void unregisterFragmentCallback(FragmentCallback callback) {
        synchronized (fragmentCallbacks) {
            fragmentCallbacks.remove(callback);
        }
    }

    /**
     * Calls listeners in registration order; an exception from one skips the rest for this event.
     */
    void dispatchFragmentAttached(Fragment fragment, Activity activity) {
        Object[] callbacks = getFragmentCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((FragmentCallback) callbacks[i]).onFragmentAttached(fragment, activity);
            }
        }
    }

    void dispatchFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
        Object[] callbacks = getFragmentCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((FragmentCallback) callbacks[i]).onFragmentCreated(fragment, savedInstanceState);
            }
        }
    }

    void dispatchFragmentStarted(Fragment fragment) {
        Object[] callbacks = getFragmentCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((FragmentCallback) callbacks[i]).onFragmentStarted(fragment);
            }
        }
    }

    void dispatchFragmentResumed(Fragment fragment) {
        Object[] callbacks = getFragmentCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((FragmentCallback) callbacks[i]).onFragmentResumed(fragment);
            }
        }
    }

    void dispatchFragmentPaused(Fragment fragment) {
        Object[] callbacks = getFragmentCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((FragmentCallback) callbacks[i]).onFragmentPaused(fragment);
            }
        }
    }

    void dispatchFragmentStopped(Fragment fragment) {
        Object[] callbacks = getFragmentCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((FragmentCallback) callbacks[i]).onFragmentStopped(fragment);
            }
        }
    }

    void dispatchFragmentSaveInstanceState(Fragment fragment, Bundle outState) {
        Object[] callbacks = getFragmentCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((FragmentCallback) callbacks[i]).onFragmentSaveInstanceState(fragment, outState);
            }
        }
    }

    void dispatchFragmentDestroyed(Fragment fragment) {
        Object[] callbacks = getFragmentCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((FragmentCallback) callbacks[i]).onFragmentDestroyed(fragment);
            }
        }
    }

    void dispatchFragmentDetached(Fragment fragment) {
        Object[] callbacks = getFragmentCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((FragmentCallback) callbacks[i]).onFragmentDetached(fragment);
            }
        }
    }

    /**
     * Passes the request and result codes through unchanged; data can be null when the result
     * carried no Intent.
     */
    void dispatchFragmentActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        Object[] callbacks = getFragmentCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((FragmentCallback) callbacks[i]).onFragmentActivityResult(fragment, requestCode, resultCode, data);
            }
        }
    }

    void dispatchFragmentViewCreated(Fragment fragment, Bundle savedInstanceState) {
        Object[] callbacks = getFragmentCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((FragmentCallback) callbacks[i]).onFragmentViewCreated(fragment, savedInstanceState);
            }
        }
    }

    /**
     * Same contract as getActivityCallbacks: a copy made under the fragment lock, or null when no
     * listener is registered.
     */
    private Object[] getFragmentCallbacks() {
        Object[] callbacks = null;
        synchronized (fragmentCallbacks) {
            if (fragmentCallbacks.size() > 0) {
                callbacks = fragmentCallbacks.toArray();
            }
        }
        return callbacks;
    }

    @Override
    public void onCreate() {
        // super.onCreate runs first. The static holders are then set, so code running after this
        // point can reach the application Context without a reference to this object.
        super.onCreate();
        // AppContext.init stores only the application Context; AppContext.getApplication stays
        // null because initWithApplication is not called here.
        AppContext.init(this);
        ContextHolder.init(this);
    }
}
