/*
 * Wraps each received time broadcast, with its context and intent, in a TimeChangeBean and passes
 * it to the shared TimeObservable's observers.
 */
package com.zenlerel.core.timeobserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		TimeChangeBean timeChangeBean=new TimeChangeBean();
		timeChangeBean.context=context;
		timeChangeBean.intent=intent;
		TimeObservable.getInstance().notifyObservers(timeChangeBean);
	}
}
