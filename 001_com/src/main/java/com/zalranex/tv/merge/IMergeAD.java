package com.zalranex.tv.merge;

import com.zalranex.tv.ad.iface.AD;

/**
 * An ad that MergeAdImpl can hold as one source of a merged slot; MergeAdImpl passes the
 * activity's lifecycle on to it.
 */
public interface IMergeAD extends AD {

	public void onCreate();

	public void onStart();

	public void onResume();

	public void onPause();

	public void onStop();

	public void onRestart();

	public void onDestroy();
}
