/*
 * Returns the "setting" preference store, the file SettingPrefs also opens. Reads the player
 * decoder from the "media" store, falling back to 102 when it was never saved.
 */
package com.brivelia.dev.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivelia.dev.common.util.Utils;

public final class PlayerPrefs {
    public static SharedPreferences getSettingPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("setting", 4 | 0x0000);
    }
    public static int getPlayerDecoder(Context context) {
        return Utils.getSharedPreferences(context, "media").getInt("player_decoder", 102);
    }
}
