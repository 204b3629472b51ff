/*
 * Static helpers that start screens in the app's own package through implicit intent actions,
 * passing a keyword extra and ignoring any exception from the launch. They also read a live id by
 * calling a static method on a class found by name through reflection, and step the music volume
 * up or down. Each launch sets FLAG_ACTIVITY_NEW_TASK so that callers can use a non-Activity
 * context.
 */
package com.almefen.baidu;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.brivelia.dev.common.util.LogUtil;

import java.lang.reflect.Method;

public class Control {

	private static final String TAG = "big";

	/**
	 * Sends name as "starName". An exception from startActivity, for instance when no activity
	 * matches the action, is caught and dropped.
	 */
	public static void go2Star(Context context, String name) {
		try {
			Intent intent = new Intent("elnerex.intent.action.StarActivity")
					.putExtra("starName", name)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setPackage(context.getPackageName());
			Log.e("big", "starName-->" + name);
			context.startActivity(intent);
		} catch (Exception e) {
		}

	}

	/**
	 * Sends kw as "vid" with "isCustom" set to 0. setFlags replaces any earlier flags, and then
	 * CLEAR_TOP is added.
	 */
	public static void go2Live(Context context, String kw) {
		try {
			Intent intent = new Intent("elnerex.intent.action.Live")
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
					.putExtra("isCustom", 0).putExtra("vid", kw)
					.setPackage(context.getPackageName());
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public static void go2Search(Context context, String kw) {
		try {
			LogUtil.d(TAG, "go2Search-->" + kw);
			Intent intent = new Intent("elnerex.intent.action.SearchActivity")
					.putExtra("search_word", kw)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
					.setPackage(context.getPackageName());
			context.startActivity(intent);
		} catch (Exception e) {
		}

	}

	/**
	 * Returns true even when the launch throws, so callers cannot tell success from failure.
	 */
	public static boolean go2VodType(Context ctx, String what) {
		try {
			Intent goToIntent = new Intent("elnerex.intent.action.VodTypeActivity");
			goToIntent.putExtra("vodtype", what);
			goToIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			goToIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			goToIntent.setPackage(ctx.getPackageName());
			ctx.startActivity(goToIntent);
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Starts any action string, limited by setPackage to this app's package, and likewise always
	 * returns true.
	 */
	public static boolean skipActivity(Context ctx, String action) {
		try {
			Intent toIntent = new Intent(action);
			toIntent.setPackage(ctx.getPackageName());
			toIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			toIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(toIntent);
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Finds the static getLiveId(Context, String) on MainLiveDBHelper by reflection and calls it
	 * with a null receiver. It returns null if the class or method is missing or if the call
	 * throws.
	 */
	public static String getLiveId(Context ctx, String tag) {
		String vid = null;
		try {
			Class<?> threadClazz = Class
					.forName("com.brivelia.live.db.MainLiveDBHelper");
			Method method = threadClazz.getMethod("getLiveId", Context.class,
					String.class);
			vid = (String) method.invoke(null, ctx, tag);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return vid;
	}

	/**
	 * int.class matches a primitive int parameter, and invoke unboxes the boxed channelNum. Any
	 * failure leaves the result null.
	 */
	public static String getLiveIdByNum(Context ctx, int channelNum) {
		String vid = null;
		try {
			Class<?> threadClazz = Class
					.forName("com.brivelia.live.db.MainLiveDBHelper");
			Method method = threadClazz.getMethod("getLiveIdByNum",
					Context.class, int.class);
			vid = (String) method.invoke(null, ctx, channelNum);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return vid;
	}

	/**
	 * Moves STREAM_MUSIC one step up or down and shows the system volume UI.
	 */
	public static void changeVolume(Context context, boolean isAddVol) {
		final AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				isAddVol ? AudioManager.ADJUST_RAISE
						: AudioManager.ADJUST_LOWER,
				AudioManager.FLAG_SHOW_UI);
	}
}
