/*
 * Hands each broadcast by reflection to an object of the class named through setBizPath, created
 * on the first broadcast. When no such object exists or its onReceive call throws, the intent is
 * posted to a Handler for another attempt two seconds later. ReceiverCallback feeds it back into
 * onReceive, so attempts repeat until one succeeds.
 */
package com.brivelia.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.util.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BaseReceiver extends BroadcastReceiver {

	private String tag = "BaseReceiver";
	private String mBroadCastBizPath = null;
	private Class mClass = null;
	private Object mInstance = null;
	private Handler mHandler = null;
	/**
	 * Maps each action string to a message id, so pending retries can be replaced per action.
	 */
	private Map<String, Integer> actionIds = new HashMap<String, Integer>();
	public BaseReceiver(){
		tag = getClass().getSimpleName();
		LogUtil.i(tag,"init receiver");
		mHandler = new Handler(new ReceiverCallback(this));
	}
	/**
	 * Takes effect only until an instance has been created; after that, later paths are ignored.
	 */
	public final void setBizPath(String path){
		mBroadCastBizPath = path;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		LogUtil.i(tag,"action =" + action);
		// Creation is tried again on every broadcast until it yields an instance; a missing class
		// or one without a usable no-argument constructor just leaves delegation off.
		if (mInstance == null) {
			String path = mBroadCastBizPath;
			try {
				if (!TextUtils.isEmpty(path)) {
					mClass = Class.forName(path);
					mInstance = mClass.newInstance();
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
			LogUtil.i(tag,"mClass = " + mClass + " mInstance = " + mInstance + " mBroadCastBizPath = " + mBroadCastBizPath);
		}
		
		final boolean flag = handleIntent(context, intent);
		if (!flag) {
			if (mHandler != null) {
				final Message msg = new Message();
				msg.what = getActionId(action);
				// Removing messages with the same id keeps only the newest pending intent per
				// action, e.g. three identical broadcasts within two seconds lead to one retry.
				mHandler.removeMessages(msg.what);
				msg.obj = new ReceiveArgs(context, intent);
				mHandler.sendMessageDelayed(msg,2*1000);
			}
		}
	}
	/**
	 * Ids are handed out in first-seen order from the map size: the first action gets 0, the next
	 * new one gets 1, and a repeated action reuses its id.
	 */
	private int getActionId(String action){
		int id = 0;
		synchronized (BaseReceiver.class) {
			if(actionIds.containsKey(action)){
				id = actionIds.get(action);
			}else{
				id = actionIds.size();
				actionIds.put(action, id);
			}
		}
		LogUtil.i(tag,"action = "+action+" msg.what = " + id);
		return id;
	}
	/**
	 * Looks up a public onReceive(Context, Intent) on the loaded class and calls it; returns true
	 * only if that call completes without throwing.
	 */
	private boolean handleIntent(Context context, Intent intent) {
		boolean flag = false;
		try {
			if (mInstance != null && mClass != null) {
				Method m = mClass.getMethod("onReceive", Context.class,
						Intent.class);
				m.invoke(mInstance, context, intent);
				flag = true;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		LogUtil.i(tag, "handleIntent ret = " + flag);
		return flag;
	}

	/**
	 * Holds the context and intent of a deferred broadcast as the message payload.
	 */
	final class ReceiveArgs {

		Context context;
		Intent intent;

		public ReceiveArgs(Context context, Intent intent) {
			this.context = context;
			this.intent = intent;
		}
	}
}
