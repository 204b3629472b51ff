/*
 * Reads a stored mobile string ("mob") and an order type ("order") from the private "unicom"
 * SharedPreferences file. It combines them with NetworkUtils2.isWifi to decide the result of
 * isUnicomEnabled. A read that throws, for example when the stored value has another type, deletes
 * that key so later reads return the default.
 */
package com.zalnera.qos.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivelia.dev.common.http.NetworkUtils2;

public class UnicomHelper {

	public static boolean isUnicomEnabled(Context context) {
		// True only when isWifi is false, a non-empty "mob" is stored and "order" is 1 or 2. The
		// prefs are read a second time for the second comparison when the first value is not 1.
		return !NetworkUtils2.isWifi(context)
				&& !TextUtils.isEmpty(getMobile(context))
				&& (getOrderType(context) == 1 || getOrderType(context) == 2);
	}

	private static void removePref(Context context, String key) {
		try {
			String FileName = "unicom";        
			SharedPreferences settings = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove(key);
			// commit writes synchronously on the calling thread.
			editor.commit();
		} catch (Exception e) {
			Logger2.error(e.toString(), e);
		}
	}

	public static String getMobile(Context context) {
		String mobil = null;
		try {
			String FileName = "unicom";
			SharedPreferences settings = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
			mobil = settings.getString("mob", null);
		} catch (Exception e) {
			Logger2.error(e.toString(), e);
			removePref(context, "mob");
		}
		return mobil!=null ? mobil : null;
	}

	public static int getOrderType(Context context) {
		int ordDes = -1;
		try {
			String FileName = "unicom";
			SharedPreferences settings = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
			ordDes = settings.getInt("order", -1);
		} catch (Exception e) {
			Logger2.error(e.toString(), e);
			removePref(context, "order");
		}
		return ordDes;
	}
}
