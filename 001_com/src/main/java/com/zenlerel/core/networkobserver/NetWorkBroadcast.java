/*
 * Turns each received broadcast into a NetWorkChangeBean holding the raw intent and hands it to
 * the shared NetWorkObservable singleton's notifyObservers.
 */
package com.zenlerel.core.networkobserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * <p>Description: 网络状态改变广播</p>
 */
public class NetWorkBroadcast extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
    	NetWorkChangeBean changeBean = new NetWorkChangeBean();
    	changeBean.intent = intent;
    	NetWorkObservable.getInstance().notifyObservers(changeBean);
    }
}
