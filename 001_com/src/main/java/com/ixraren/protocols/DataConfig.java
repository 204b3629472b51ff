package com.ixraren.protocols;

import android.content.Context;

import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.utils.SettingPreferenceUtils;

/**
 * Switches of the SDK. The app sets some of them before OTTPlayerManager.init.
 */
public class DataConfig {
    public enum FtPriorityMode {PREFERENCE_FIRST, FIT_TOP, FIT_LOW, SPECIFY}

    public enum IpStrategy {NORMAL, THIRD_NC}

    public static boolean logOn = false;
    public static boolean detail_api_epg = true;
    public static boolean epg_carousel_api = true;
    public static boolean sn_carousel_api = true;
    public static boolean cibn_api = false;
    public static boolean simple_detail = false;
    public static String sit_epg_ip;
    public static int P2P_BUFFER_SIZE = 500 * 1024;
    public static boolean enableP2P = false;
    public static boolean X_PLAYER_SS = false;
    public static boolean MEDIA_PLAYER_SCALE = false;
    public static boolean switchStreamConfig = false;
    public static boolean cropFunSwitchOn = false;
    public static boolean fps50_enabled = false;
    public static boolean h265_enabled = false;
    public static boolean errorStatistics = false;
    public static boolean suNStatistics = false;
    public static boolean vod_history_enable = false;
    public static int engRetryCount = 1;
    /** Seconds of pause after which a resume restarts the stream. */
    public static int pause_threshold = 10 * 60;
    public static int LOG_CACHE_COUNT = 20;
    public static int pre_live_row = 0;
    public static int pre_live_column = 0;
    public static int pre_live_height = 0;
    public static int pre_vod_height = 0;
    public static IPlayer.Definition defaultFt = IPlayer.Definition.HD;
    public static FtPriorityMode ftPriorityMode = FtPriorityMode.PREFERENCE_FIRST;
    public static IpStrategy thirdIpStrategy = IpStrategy.NORMAL;

    /**
     * Sets the engine used when the user has picked none. With overwrite false a stored choice
     * stays.
     */
    public static void setDefaultEngIndex(int engIndex, Context context, boolean overwrite) {
        SettingPreferenceUtils.saveDefaultEngPreference(context, engIndex, overwrite);
    }
}
