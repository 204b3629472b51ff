package com.brivelia.dev.common.config;

import android.content.Context;

import com.brivelia.dev.common.prefs.PlayerPrefs;
import com.brivelia.dev.common.sp.MediaPerference;
import com.brivelia.dev.common.util.Utils;

/**
 * The player's decoder and picture size, kept in the "media" prefs.
 */
public class DecodeTypeHelper {

    public static int getDecodeType(Context context) {
        return PlayerPrefs.getPlayerDecoder(context);
    }

    public static void saveDecodeType(Context context, int decodeType) {
        Utils.getSharedPreferences(context, "media").edit().putInt("player_decoder", decodeType).commit();
    }

    public static void saveScaleSize(Context context, int scaleSize) {
        MediaPerference.putLiveScale(context, scaleSize);
    }
}
