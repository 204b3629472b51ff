package com.zalranex.tv.ad.iface;

import android.app.Activity;
import android.app.Application;

import com.zalranex.tv.ad.TvbActivityImpl;

import java.util.List;

/**
 * Registered with the Application; keeps the ads of each activity.
 */
public interface ITvbActivityLifecycleCallback extends Application.ActivityLifecycleCallbacks {

	public void add(Activity activity, TvbActivityImpl impl);

	public List<ITvbActivity> get(Activity activity);
}
