/*
 * Supplies Android helpers: finding a process name by pid, overriding the display density, and
 * resolving a lasting custom identifier. The identifier is sought in order in the "setting"
 * preferences, a storage file, and the system settings table. Once found or generated, it is
 * written back to the stores that lacked it, so later calls are answered from the preferences. The
 * preferences and both system-settings helpers use the global context from ComponentContext rather
 * than a caller's context.
 */
package com.brivelia.dev.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brivelia.dev.common.base.ComponentContext;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class AndroidUtils {
	/**
	 * Returns null both when the running-process list is null and when no entry has the given pid.
	 */
	public static String getProcessName(Context context, int pid) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
		if (runningAppProcesses == null) return null;
		for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	public static void changeDensity(final Context context) {
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		// Scales the baseline 160 dpi by ScreenParameter's ratio and truncates, so a ratio of 1.5
		// gives 240; the resources' DisplayMetrics object is changed in place.
		int density = (int) (ScreenParameter.getRatioX(context.getApplicationContext()) * 160);
		displayMetrics.densityDpi = density;
		// Above API 16 the density also goes into the configuration; in both cases the resources
		// are updated in place.
		if (Build.VERSION.SDK_INT > 16) {
			configuration.densityDpi = density;
			resources.updateConfiguration(configuration, displayMetrics);
		} else {
			resources.updateConfiguration(configuration, displayMetrics);
		}
	}

	public static final String SETTING_PREFERENCES = "setting";
	public static final String CUSTOM_UUID = "custom_uuid";

	public static SharedPreferences getSp() {
		// Opened in multi-process mode under the key constants above, always from
		// ComponentContext's application context.
		return ComponentContext.getContext().getApplicationContext().getSharedPreferences(SETTING_PREFERENCES, Context.MODE_MULTI_PROCESS);
	}

	/**
	 * Returns null or empty only if every source fails; any Throwable is printed, and whatever
	 * value was reached so far is returned.
	 */
	public static String stubGetCustomUuid() {
		String custom_uuid = getSp().getString(CUSTOM_UUID, null);
		try {
			if (TextUtils.isEmpty(custom_uuid)) {
				// getStorageFile creates the file when it is missing, so any non-null result
				// passes isFileAvailable; an empty file reads as "" and falls through to the
				// system settings.
				File uuidFile = FileUtils.getStorageFile(ComponentContext.getContext(), "analytic_uuid");
				if (FileUtils.isFileAvailable(uuidFile)) {
					custom_uuid = FileUtils.readFileToString(uuidFile);
				}
				if (TextUtils.isEmpty(custom_uuid)) {
					custom_uuid = getUuid2System();
					if (TextUtils.isEmpty(custom_uuid)) {
						// A random UUID is made only when all three sources are empty; it is saved
						// to the preferences, the file and the system settings so each store can
						// supply it later.
						custom_uuid = UUID.randomUUID().toString();
						getSp().edit().putString(CUSTOM_UUID, custom_uuid).commit();
						if (FileUtils.isFileAvailable(uuidFile)) {
							FileUtils.writeStringToFile(custom_uuid, uuidFile);
						}
						putUuid2System(custom_uuid);
					} else {
						if (FileUtils.isFileAvailable(uuidFile)) {
							FileUtils.writeStringToFile(custom_uuid, uuidFile);
						}
						getSp().edit().putString(CUSTOM_UUID, custom_uuid).commit();
					}
				} else {
					// The value from the file is copied into the preferences so the next call
					// stops at the first lookup.
					getSp().edit().putString(CUSTOM_UUID, custom_uuid).commit();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return custom_uuid;
	}

	/**
	 * Returns null when the key is absent or the read throws.
	 */
	private static String getUuid2System() {
		String value = null;
		try {
			value = Settings.System.getString(ComponentContext.getContext().getContentResolver(), CUSTOM_UUID);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("zip", "getUuid2System fail");
		}
		return value;
	}

	/**
	 * Any exception is logged and swallowed, so the identifier then lives only in the other
	 * stores.
	 */
	private static void putUuid2System(String value) {
		try {
			Settings.System.putString(ComponentContext.getContext().getContentResolver(), CUSTOM_UUID, value);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("zip", "putUuid2System fail");
		}
	}
}
