/*
 * Reports whether a permission is held: true on any device below M without checking, the runtime
 * grant state from M on, and false for a null context.
 */
package com.zalranex.tv.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class PermissionUti {

	@TargetApi(Build.VERSION_CODES.M)
	public static boolean check(Context context, String permission) {
		boolean permissionState = false;

		if (context != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

				return true;

			}
			TvbLog.e("PermissionUti", "权限验证");

			// A denied permission is logged by name, and the false default is returned.
			if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {

				permissionState = true;

			} else {

				Log.e("PermissionUti", permission);

			}
		}
		return permissionState;
	}
}
