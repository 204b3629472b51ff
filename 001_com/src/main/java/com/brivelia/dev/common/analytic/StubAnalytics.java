/*
 * Records analytics events as JSON strings in StubAnalyticsDB and flushes that store on a timer.
 * The static initializer starts a dedicated handler thread and schedules a runnable that flushes
 * 30 seconds after the class is first used and then every 3 minutes. Each public onEvent overload
 * checks its inputs on the caller's thread, then hands the build-and-insert work to ThreadManager.
 * It returns false on every path, so the result does not report whether the event was stored.
 * Logging the starting action moves the next flush up to run at once.
 */
package com.brivelia.dev.common.analytic;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.util.StubTime;
import com.brivelia.dev.common.util.ThreadManager;
import com.brivelia.dev.common.util.Utils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StubAnalytics {

	/**
	 * Set only when it is still empty, by the first event task that runs; later events leave it
	 * unchanged.
	 */
	private static String sOldACTIVITYNAME = null;
	/**
	 * Bound to analyticThread's looper, so flushes run on that thread and never on the caller's
	 * thread.
	 */
	private static Handler mWorkHandler = null;
	private static Runnable mRunnable;
	static{
		HandlerThread analyticThread = new HandlerThread("stub-analytic");
		analyticThread.start();
		mWorkHandler = new Handler(analyticThread.getLooper());
		mWorkHandler.removeCallbacksAndMessages(null);
		// Flushes, then reschedules itself. Because postAnalyticDelay removes any pending copy
		// first, at most one flush is ever queued.
		mRunnable=new Runnable() {
			public void run() {
				postAnalyticData(ComponentContext.getContext());
				// 3 * 60 * 1000 = 180000 ms between periodic flushes.
				int INTERVAL = 3 * 60 * 1000; // 3 分钟
				postAnalyticDelay(INTERVAL);
			}
		};
		// 30 * 1000 = 30000 ms before the first flush after class initialization.
		int INIT_INTERVAL = 30 * 1000; // 30秒
		postAnalyticDelay(INIT_INTERVAL);
	}
	/**
	 * Despite the parameter name, the value is passed to postDelayed as milliseconds. Removing
	 * first makes each call replace the pending run; for example, postAnalyticDelay(0) pulls the
	 * next flush forward instead of adding a second one.
	 */
	private static void postAnalyticDelay(int second){
		int POST_INTERVAL = second;
		mWorkHandler.removeCallbacks(mRunnable);
		mWorkHandler.postDelayed(mRunnable, POST_INTERVAL);
	}
	
	/**
	 * Returns true for every input, so the context checks in the onEvent methods never reject a
	 * call.
	 */
	private static boolean checkoutContext(Context ctx, boolean isChecoutCtx){
		return true;
	}
	
	/**
	 * 
	 * onEvent(发送打点数据)<br/>
	 *
	 * @param ctx
	 * @param action
	 * @return
	 */
	public static boolean onEvent(Context ctx, String action){
		return onEvent(ctx, action, true);
	}
	
	/**
	 * Stores {action: {"time": timestamp}} and is the only overload that calls
	 * checkRealTimeAction.
	 */
	private static boolean onEvent(final Context context, final String action, boolean isCheckoutCtx){
		
		if(!checkoutContext(context, isCheckoutCtx)) return false;
		if(TextUtils.isEmpty(action)) return false;
		
		final Context ctx = context;
		final String ACTION = action;
		
		
		ThreadManager.exectueSingleTask(new Runnable() {
			@Override
			public void run() {
				try{
					JSONObject actionJsonObject = new JSONObject();
					JSONObject jb = new JSONObject();
					// Used only to seed sOldACTIVITYNAME.
					String pageName = Utils.getRunningActivityName(ctx);
					if(TextUtils.isEmpty(sOldACTIVITYNAME)){
						sOldACTIVITYNAME = pageName;
					}
					
					jb.put(StubAnalyticContans.PrimaryKey.TIME, getTimeStamp(ctx));
					
					actionJsonObject.put(ACTION, jb);
					StubAnalyticsDB db = StubAnalyticsDB.getInstance(ctx.getApplicationContext());
					
					db.insertActionJson(actionJsonObject.toString());
				}catch(Throwable e){
					e.printStackTrace();
				}
				// Sits outside the try block, so the starting action still triggers a flush even
				// if building or inserting the record threw.
				checkRealTimeAction(ACTION);
			}
		});
		return false;
	}
	public static void checkRealTimeAction(String action){
		// Compares by reference, so only the ACTION_APP_STARTING constant or the same interned
		// literal matches; an equal string built at runtime does not trigger the flush.
		if(StubAnalyticContans.ACTION_APP_STARTING == action){
			postAnalyticDelay(0);
		}
	}
	
	
	/**
	 * 
	 * onEvent(发送打点数据，带有自定义标签信息)<br/>
	 *
	 * @param ctx
	 * @param action
	 * @param labe
	 * @return
	 */
	public static boolean onEvent(Context ctx, String action, String labe){
		return onEvent(ctx, action, labe, true);
	}
	
	/**
	 * Rejects an empty label and stores {action: {"time": serverTime, action: label}}. It does not
	 * call checkRealTimeAction.
	 */
	private static boolean onEvent(final Context context, final String action, final String labe, boolean isCheckoutCtx){
		
		if(!checkoutContext(context, isCheckoutCtx)) return false;
		if(TextUtils.isEmpty(action)) return false;
		if(TextUtils.isEmpty(labe)) return false;
		ThreadManager.exectueSingleTask(new Runnable() {
			@Override
			public void run() {
				try{
					JSONObject actionJsonObject = new JSONObject();
					JSONObject jb = new JSONObject();
					String pageName = Utils.getRunningActivityName(context);
					
					if(TextUtils.isEmpty(sOldACTIVITYNAME)){
						sOldACTIVITYNAME = pageName;
					}
					
					// Uses the raw server time without the 13-digit fallback that getTimeStamp
					// applies.
					jb.put(StubAnalyticContans.PrimaryKey.TIME, "" + StubTime.getServerTime(context.getApplicationContext()));
					jb.put(action,  labe);
					
					actionJsonObject.put(action, jb);
					StubAnalyticsDB db = StubAnalyticsDB.getInstance(context.getApplicationContext());
					db.insertActionJson(actionJsonObject.toString());
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		});
		return false;
	}
	
	
	/**
	 * 
	 * onEvent(发送打点数据)<br/>
	 *
	 * @param ctx
	 * @param action
	 * @param map
	 * @return
	 */
	public static boolean onEvent(Context ctx, String action, Map<String, String> map){
		return handleEventForMap(ctx, action, map, true);
	}
	
	/**
	 * Copies the map into a JSONObject on the caller's thread. A null or empty map returns false
	 * and records nothing. An entry whose put throws JSONException is printed and skipped, and the
	 * remaining entries are still copied.
	 */
	private static boolean handleEventForMap(final Context context, final String action, final Map<String, String> map, boolean isCheckoutCtx){
		
		boolean doEventTracking=false;
		
		if(map==null || map.isEmpty()) return doEventTracking;
		
		JSONObject jsonMapFactor = new JSONObject();
		for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();) {
			try{
				String key = iterator.next();
				String value = map.get(key);
				jsonMapFactor.put(key, value);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		doEventTracking=onEvent(context, action, jsonMapFactor, isCheckoutCtx);
		return doEventTracking;
	}
	
	/**
	 * 
	 * onEvent(发送打点数据，带有自定义标签信息)<br/>
	 *
	 * @param ctx
	 * @param action
	 * @param jo
	 * @return
	 */
	public static boolean onEvent(Context ctx, String action, JSONObject jo){
		
		return onEvent(ctx, action, jo, true);
	}
	
	/**
	 * Modifies the caller's JSONObject on the worker thread: it adds or overwrites its "time" key,
	 * then nests the object under the action name.
	 */
	private static boolean onEvent(final Context context, final String action, final JSONObject json, boolean isCheckoutCtx){
		if(!checkoutContext(context, isCheckoutCtx)) return false;
		if(TextUtils.isEmpty(action)) return false;
		if(null == json) return false;
		
		final JSONObject jsonObject = json;
		
		ThreadManager.exectueSingleTask(new Runnable() {
			@Override
			public void run() {
				try{
					// The result is discarded.
					Utils.getRunningActivityName(context);
					
					jsonObject.put(StubAnalyticContans.PrimaryKey.TIME, getTimeStamp(context));
					JSONObject jb = new JSONObject();
					jb.put(action, jsonObject);
					StubAnalyticsDB db = StubAnalyticsDB.getInstance(context.getApplicationContext());
					db.insertActionJson(jb.toString());
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		});
		return false;
	}
	
	/**
	 * Expects a 13-character millisecond value from the server clock. Any other length falls back
	 * to the device clock; for example, a 10-digit server value is replaced by
	 * System.currentTimeMillis().
	 */
	private static String getTimeStamp(Context context) {
		String timestamp = "" + StubTime.getServerTime(context.getApplicationContext());
		if(TextUtils.isEmpty(timestamp) || 13 != timestamp.length()) {
			timestamp = "" + System.currentTimeMillis();
		}
		
		return timestamp;
	}
	
	/**
	 * 
	 * postAnalyticData(发送打点数据)<br/>
	 *
	 * @return
	 */
	public  synchronized static boolean postAnalyticData(final Context ctx){
		return StubAnalyticsDB.getInstance(ctx).postAnalyticData();
	}
}
