/*
 * Keeps a single process-wide list of temporary key-event handlers (EventProxy), sorted by
 * ascending priority, and offers each incoming KeyEvent to them from the highest priority down
 * until one reports it handled. Handlers that are finished or released are pruned lazily whenever
 * they are looked up, checked or reached during dispatch, and one-shot handlers are removed after
 * their first delivery. A handler bound to an Activity can only be registered while that Activity
 * is the active one in ActivityHolder, and onActivityStop releases handlers bound to a stopping
 * Activity. A null list is treated as released, and the guarded entry points log and return a
 * neutral value in that state.
 */
package com.zenlerel.core.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenlerel.core.utils.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The class is its own Comparator, so sorting orders proxies by getPriority ascending and the
 * highest priority ends up last.
 */
public class TemporaryEventController implements Comparator<EventProxy> {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully constructed instance.
     */
    private static volatile TemporaryEventController mTemporaryEventController;

    /**
     * Registered proxies in ascending priority order; adding with sorting, and the snapshot taken
     * in dispatchKeyEvent, happen while holding this instance's lock.
     */
    protected List<EventProxy> mEventProxies = new ArrayList<>();

    private TemporaryEventController() {
    }

    public static TemporaryEventController getInstance() {
        if (mTemporaryEventController == null) {
            synchronized (TemporaryEventController.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (mTemporaryEventController == null) {
                    mTemporaryEventController = new TemporaryEventController();
                }
            }
        }
        return mTemporaryEventController;
    }

    /**
     * Returns true only after every check passes and the proxy is added; any failed check is
     * logged and returns false without changing the list.
     */
    public boolean registerEventProxy(EventProxy eventProxy) {
        if (eventProxy == null) {
            DebugLog.e("error ! eventProxy is null so register fail");
            return false;
        }
        // A proxy tied to an Activity is refused unless that Activity is the one ActivityHolder
        // reports as active.
        if (eventProxy.isDependentActivity() && !eventProxy.getActivity().equals(ActivityHolder.getInstance
                ().getActiveActivity())) {
            DebugLog.e("error ! eventProxy register fail because dependent Activity not active");
            return false;
        }
        if (mEventProxies == null) {
            DebugLog.e("error ! because this TemporaryEventController is released");
            return false;
        }
        // isRegistered also removes an equal entry that is already finished or released, so a
        // stale copy does not block registering again.
        if (isRegistered(eventProxy)) {
            DebugLog.e("error ! register EventProxy fail because is exist");
            return false;
        }
        synchronized (this) {
            mEventProxies.add(eventProxy);
            // Re-sorting after each add keeps the priority order; for priorities 1, 5 and 3 the
            // list becomes 1, 3, 5 and dispatch tries 5 first.
            Collections.sort(mEventProxies, this);
        }
        return true;
    }

    public void unRegisterEventProxy(EventProxy eventProxy) {
        if (mEventProxies == null) {
            DebugLog.e("error ! because this TemporaryEventController is released");
            return;
        }
        if (eventProxy == null) {
            DebugLog.e("error ! because eventProxy is null");
            return;
        }
        // released() is called even when the proxy is not in the list; remove then finds nothing
        // and the list is unchanged.
        eventProxy.released();
        mEventProxies.remove(eventProxy);
    }

    public void unRegisterEventProxy(String eventProxyName) {
        if (mEventProxies == null) {
            DebugLog.e("error ! because this TemporaryEventController is released");
            return;
        }
        if (!TextUtils.isEmpty(eventProxyName) && mEventProxies.size() > 0) {
            for (EventProxy eventProxy : mEventProxies) {
                if (eventProxyName.equals(eventProxy.getEventProxyName())) {
                    unRegisterEventProxy(eventProxy);
                    // Returning right after the removal stops the for-each iterator from moving on
                    // over a list that was just modified, which could throw
                    // ConcurrentModificationException.
                    return;
                }
            }
        }
    }

    public EventProxy getEventProxy(String eventProxyName) {
        if (mEventProxies == null) {
            DebugLog.e("error ! because this TemporaryEventController is released");
            return null;
        }
        if (!TextUtils.isEmpty(eventProxyName) && mEventProxies.size() > 0) {
            for (EventProxy eventProxy : mEventProxies) {
                if (eventProxyName.equals(eventProxy.getEventProxyName())) {
                    // A matching proxy that is finished or released is dropped and reported as
                    // absent, so callers only get a live proxy.
                    if (eventProxy.isFinish() || eventProxy.isReleased()) {
                        unRegisterEventProxy(eventProxy);
                        return null;
                    }
                    return eventProxy;
                }
            }
        }
        return null;
    }

    public boolean isRegistered(EventProxy eventProxy) {
        if (mEventProxies == null) {
            DebugLog.e("error ! because this TemporaryEventController is released");
            return false;
        }
        // Membership uses the proxy's equals; a member that is finished or released is removed and
        // reported as not registered.
        if (mEventProxies.contains(eventProxy)) {
            if (eventProxy.isFinish() || eventProxy.isReleased()) {
                unRegisterEventProxy(eventProxy);
            } else
                return true;
        }
        return false;
    }

    public boolean isRegistered(String eventProxyName) {
        if (mEventProxies == null) {
            DebugLog.e("error ! because this TemporaryEventController is released");
            return false;
        }
        if (!TextUtils.isEmpty(eventProxyName) && mEventProxies.size() > 0) {
            for (EventProxy eventProxy : mEventProxies) {
                if (eventProxyName.equals(eventProxy.getEventProxyName())) {
                    if (eventProxy.isFinish() || eventProxy.isReleased()) {
                        unRegisterEventProxy(eventProxy);
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void clear() {
        if (mEventProxies == null) {
            DebugLog.e("error ! because this TemporaryEventController is released");
            return;
        }
        mEventProxies.clear();
    }

    /**
     * Package-private hook given the Activity that stopped; it calls released() on matching
     * dependent proxies but does not remove them from the list here.
     */
    void onActivityStop(Activity mActivity) {
        if (mEventProxies != null && mEventProxies.size() > 0) {
            for (EventProxy eventProxy : mEventProxies) {
                if (eventProxy.isDependentActivity() && eventProxy.getActivity().equals(mActivity)) {
                    eventProxy.released();
                }
            }
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event == null) {
            DebugLog.e("error ! key event is null");
            return false;
        }
        if (mEventProxies == null) {
            DebugLog.e("error ! because this TemporaryEventController is released");
            return false;
        }
        if (mEventProxies.size() == 0) {
            DebugLog.d("event proxies size 0");
            return false;
        }
        DebugLog.d("TemporaryEventController dispatchKeyEvent keyCode :?; action :?", event.getKeyCode(), event
                .getAction());
        boolean isProcessed = false;
        EventProxy[] items;
        // Dispatching over a copy taken under the lock lets the loop unregister proxies without
        // disturbing its own iteration.
        synchronized (this) {
            items = new EventProxy[mEventProxies.size()];
            mEventProxies.toArray(items);
        }
        DebugLog.d("dispatchKeyEvent eventProxy size:", items.length);
        boolean hasProxy = items.length > 0;
        if (hasProxy) {
            int length = items.length - 1;
            // Walking from the end visits the highest priority first.
            for (int i = length; i >= 0; i--) {
                EventProxy eventProxy = items[i];
                if (eventProxy != null) {
                    DebugLog.d("dispatchKeyEvent eventProxy number:?; detail :?", i, eventProxy);
                } else continue;
                if (eventProxy.isFinish()) {
                    unRegisterEventProxy(eventProxy);
                    DebugLog.d("dispatchKeyEvent eventProxy is finish , name is:", eventProxy.getEventProxyName());
                    continue;
                }
                if (eventProxy.isReleased()) {
                    unRegisterEventProxy(eventProxy);
                    DebugLog.d("dispatchKeyEvent eventProxy is released , name is:", eventProxy.getEventProxyName());
                    continue;
                }
                // Proxies bound to one key code skip events for any other key.
                if (eventProxy.isHasKeyCode() && event.getKeyCode() != eventProxy.getKeyCode()) {
                    continue;
                }
                boolean hasKeyDown = false;
                // Single-action proxies see only ACTION_DOWN, so a key press reaches them once
                // rather than on both down and up; multiple-action proxies see every action.
                if ((!eventProxy.isMultipleActions() && event.getAction() == KeyEvent.ACTION_DOWN)
                        || eventProxy.isMultipleActions()) {
                    // If the bound Activity is no longer the active one, the proxy is finished
                    // instead of receiving the event.
                    if (eventProxy.isDependentActivity() && !eventProxy.getActivity().equals(ActivityHolder
                            .getInstance().getActiveActivity())) {
                        eventProxy.finish();
                        DebugLog.d("dispatchKeyEvent eventProxy dependent activity no active, name is:", eventProxy
                                .getEventProxyName());
                    } else {
                        isProcessed = eventProxy.dispatchKeyEvent(event.getKeyCode(), event);
                        hasKeyDown = true;
                    }
                }

                // Parsed as (hasKeyDown && !isMultipleEvents) || isFinish: a one-shot proxy is
                // dropped after its first delivery, and any finished proxy is dropped as well.
                if (hasKeyDown && !eventProxy.isMultipleEvents() || eventProxy.isFinish()) {
                    DebugLog.d("dispatchKeyEvent eventProxy is unRegister :", eventProxy);
                    unRegisterEventProxy(eventProxy);
                }
                // Stopping at the first handler that consumes the event hides it from
                // lower-priority proxies; the result is true only if some handler returned true.
                if (isProcessed)
                    break;
            }
        }
        return isProcessed;
    }

    @Override
    public int compare(EventProxy o1, EventProxy o2) {
        // The difference is negative when o1 has the lower priority; any exception, such as one
        // from a null element, is printed and the pair is ordered as if o1 were greater.
        try {
            return o1.getPriority() - o2.getPriority();
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
}
