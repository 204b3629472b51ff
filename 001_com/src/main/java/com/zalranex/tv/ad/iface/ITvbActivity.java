package com.zalranex.tv.ad.iface;

import android.os.Bundle;

/**
 * The activity lifecycle as TvbActivityLifecycleCallback passes it on to each ad of that activity.
 */
public interface ITvbActivity {

	public void onSaveInstanceState(Bundle outState);

	public void onDestroyed();

	public void onStarted();

	public void onStopped();

	public void onResumed();

	public void onPaused();
}
