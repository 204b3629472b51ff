/*
 * Decides whether the native player libraries can be used. isReady answers false while disabled
 * and true for app version codes above 105. For lower codes it requires the three second-set
 * library files in the files directory plus a stored version preference equal to version;
 * otherwise it deletes a library file and reports not ready. pluginPath gets its server prefix
 * once, in the static initializer.
 */
package com.brivelia.player.Media.ijk;

import android.content.Context;
import android.text.TextUtils;

import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.live.config2.DomainConfig;
import com.brivelia.live.diagnostics.AppUtils;

import java.io.File;

public class IjkLibrary {

	public static  String version = "1.3";
	
	private static boolean enabled; 
	
	private static boolean loaded;
	
	private static long checkedAt = 0;
	
 
	private static final String TAG = "l";
	
	private static String pluginPath = "/app/plugin/ijk1.3.zip";
	
	
	static {
		// Runs once at class load, prefixing the configured base to the relative path.
		pluginPath = DomainConfig.getInstance().getConfigUrl() + pluginPath;
	}

	public static void preload() {

	}

	public static boolean isReady(Context context) {
		if (!enabled) {
			return false;
		}
		boolean ready = true;
		if (AppUtils.getVersionCode(context) > 105) {
			ready = true;
		} else {
			File fFfmpeg = new File(context.getFilesDir() + "/libijkffmpeg.so");
			File fPlayer = new File(context.getFilesDir() + "/libijkplayer.so");
			File fSdl    = new File(context.getFilesDir() + "/libijksdl.so");
			
			File fFfmpeg2 = new File(context.getFilesDir() + "/libkooffmpeg.so");
			File fPlayer2 = new File(context.getFilesDir() + "/libkooplayer.so");
			File fSdl2    = new File(context.getFilesDir() + "/libkoosdl.so");
			
			File[] fls = new File[] {fFfmpeg,fPlayer,fSdl,fFfmpeg2,fPlayer2,fSdl2};
			File[] fls2 = new File[] {fFfmpeg2,fPlayer2,fSdl2};
			
			// all koo libraries must exist and the stored version must match
			boolean complete = true;
			for(File f2 : fls2) {
				if(!f2.exists()) {
					complete = false;
					break;
				}
			}
			// A missing preference, or a stored value such as 1.2 against 1.3, counts the same as
			// a missing file.
			if (!complete || !TextUtils.equals(SettingPrefs.getString2("ijk_player_version", null), version)) {
				for (File f : fls) {
					if (f.exists()) {
						f.delete();
						break;
					}
				}
				ready = false;
			}

		}
		return ready;
	}
	
	
}
