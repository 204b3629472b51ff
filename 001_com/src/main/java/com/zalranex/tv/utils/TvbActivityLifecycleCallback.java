/*
 * Hooks itself into the Application's activity callbacks and forwards each lifecycle event to the
 * ITvbActivity objects registered for that activity through add. The map from activity to list is
 * the shared state. add fills it, the started, resumed, paused, stopped and save-state callbacks
 * read it through set, and onActivityDestroyed notifies the objects and then drops the entry.
 * Created and resumed activities are also reported to the Manager. Only one InteractionAd is
 * tracked at a time, so a new one can replace the old.
 */
package com.zalranex.tv.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zalranex.tv.ad.InteractionAd;
import com.zalranex.tv.ad.TvbActivityImpl;
import com.zalranex.tv.ad.iface.ITvbActivity;
import com.zalranex.tv.ad.iface.ITvbActivityLifecycleCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes Application activity callbacks to the ITvbActivity objects registered for each activity,
 * and keeps at most one current InteractionAd.
 */
@SuppressLint("NewApi")
public class TvbActivityLifecycleCallback implements ITvbActivityLifecycleCallback
{
    private Manager manager;
    
    private InteractionAd                   interactionAd;

    /**
     * Each activity maps to the objects attached to it, in the order they were added; an entry
     * lives until that activity is destroyed.
     */
    private Map<Activity, List<ITvbActivity>> map;

    private static final String          TAG = TvbActivityLifecycleCallback.class.getName();

    public TvbActivityLifecycleCallback(Context context, Manager manager)
    {
        Application application;

        // An Activity is accepted as well and resolved to its Application, because lifecycle
        // callbacks are registered on the Application; any other context type is rejected with an
        // exception.
        if (context instanceof Application)
        {
            application = (Application) context;
        }
        else if (context instanceof Activity)
        {
            application = ((Activity) context).getApplication();
        }
        else
            throw new RuntimeException("the initialization is application or activity");

        // From here on every activity of the app is reported to this object, not only the
        // activities that have objects attached.
        application.registerActivityLifecycleCallbacks(this);

        this.map = new HashMap<Activity, List<ITvbActivity>>();
        
        this.manager = manager;
    }

    @Override
    public void add(Activity activity, TvbActivityImpl impl)
    {
        List<ITvbActivity> list = null;

        if (this.map.containsKey(activity))
            list = this.map.get(activity);

        if (list == null)
            list = new CopyOnWriteArrayList<ITvbActivity>();

        list.add(impl);

        // For an existing entry this puts back the same list object, so it only changes the map
        // when the list is new.
        this.map.put(activity, list);
        
        // Only one InteractionAd is kept. A newer one destroys the previous one, which still stays
        // in its activity's list.
        if (impl instanceof InteractionAd)
        {
            if(this.interactionAd != null)
            {
                this.interactionAd.destroy();
            }
            this.interactionAd = (InteractionAd) impl;
        }
    }

    public void closeInteraction()
    {
        if(this.interactionAd != null )
        {
            this.interactionAd.destroy();
        }
    }

    @Override
    public List<ITvbActivity> get(Activity activity)
    {
        return this.map.get(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        // Creation is passed only to the Manager, not to the attached objects.
        manager.setTopCreate(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        try
        {
            // The objects are notified before the entry is removed. If one of them throws, the
            // catch below ends the loop, and the entry stays in the map.
            if (this.map.containsKey(activity))
            {
                List<ITvbActivity> list = this.map.get(activity);
                if (list != null && list.size() > 0)
                {
                    for (ITvbActivity impl : list)
                    {
                        impl.onDestroyed();
                    }
                }
                // Removing the entry drops the map's reference to the destroyed activity.
                this.map.remove(activity);
            }
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        List<ITvbActivity> list = set(activity);
        if (list != null && list.size() > 0)
        {
            for (ITvbActivity impl : list)
            {
                impl.onPaused();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        // The Manager is updated before the attached objects run onResumed.
        manager.setTopCreate(activity);
        List<ITvbActivity> list = set(activity);
        if (list != null && list.size() > 0)
        {
            for (ITvbActivity impl : list)
            {
                impl.onResumed();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
        List<ITvbActivity> list = set(activity);
        if (list != null && list.size() > 0)
        {
            for (ITvbActivity impl : list)
            {
                impl.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        List<ITvbActivity> list = set(activity);
        if (list != null && list.size() > 0)
        {
            for (ITvbActivity impl : list)
            {
                impl.onStarted();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        List<ITvbActivity> list = set(activity);
        if (list != null && list.size() > 0)
        {
            for (ITvbActivity impl : list)
            {
                impl.onStopped();
            }
        }
    }

    /**
     * Returns the activity's list, or null when nothing was added for it; the callers treat null
     * and an empty list alike and do nothing.
     */
    private List<ITvbActivity> set(Activity activity)
    {
        try
        {
            if (this.map.containsKey(activity))
            {
                return this.map.get(activity);
            }
        }
        catch (Exception e)
        {
        }

        return null;
    }

}
