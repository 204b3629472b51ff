package com.ixraren.protocols.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.iplayer.IPlayer;

import java.util.Map;
import java.util.TreeMap;

/**
 * The player's remembered choices (definition, scale, engine, carousel channel), kept in the
 * "setting_preferences" file that OTTPlayerManager.init opens.
 */
public class SettingPreferenceUtils {
    public static SharedPreferences preferences;

    private static final String KEY_FT = "ft";
    private static final String KEY_SCALE = "scale";
    private static final String KEY_ENG = "eng";
    private static final String KEY_SKIP = "skip";
    private static final String KEY_CHANNEL = "channel_id";
    private static final String KEY_OTTEPG_CATEGORY = "ottepg_category_id";
    private static final String KEY_OTTEPG_CHANNEL = "ottepg_channel_id";

    private static SharedPreferences prefs(Context context) {
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private static void put(String key, Object value) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * The map of definitions the player can offer: keys beyond the first count Definition
     * values and entries without a url are dropped.
     */
    public static TreeMap<IPlayer.Definition, PlayURL> dressFtlist(TreeMap<IPlayer.Definition, PlayURL> urls, int count) {
        TreeMap<IPlayer.Definition, PlayURL> dressed = new TreeMap<IPlayer.Definition, PlayURL>();
        if (urls == null) {
            return dressed;
        }
        for (Map.Entry<IPlayer.Definition, PlayURL> entry : urls.entrySet()) {
            if (entry.getKey() != null && entry.getKey().ordinal() < count && entry.getValue() != null) {
                dressed.put(entry.getKey(), entry.getValue());
            }
        }
        return dressed;
    }

    /**
     * The wanted definition when the map holds it, else the highest one below it, else the
     * lowest one offered.
     */
    public static IPlayer.Definition rectifyFt(IPlayer.Definition ft, TreeMap<IPlayer.Definition, PlayURL> urls) {
        if (urls == null || urls.isEmpty()) {
            return ft;
        }
        if (ft == null) {
            return urls.firstKey();
        }
        if (urls.containsKey(ft)) {
            return ft;
        }
        IPlayer.Definition lower = urls.lowerKey(ft);
        return lower != null ? lower : urls.firstKey();
    }

    public static IPlayer.Definition getftReference() {
        if (preferences == null) {
            return DataConfig.defaultFt;
        }
        return IPlayer.Definition.getDefiniationViaValue(preferences.getInt(KEY_FT, DataConfig.defaultFt.ordinal()));
    }

    public static void saveFtReference(IPlayer.Definition definition) {
        if (definition != null) {
            put(KEY_FT, definition.ordinal());
        }
    }

    public static int getScaleIndexPreference(Context context) {
        SharedPreferences sp = prefs(context);
        return sp == null ? 0 : sp.getInt(KEY_SCALE, 0);
    }

    public static void saveScalePreference(Context context, int index) {
        prefs(context);
        put(KEY_SCALE, index);
    }

    public static int getEngPreference() {
        return preferences == null ? 0 : preferences.getInt(KEY_ENG, 0);
    }

    public static void saveDefaultEngPreference(Context context, int engIndex, boolean overwrite) {
        SharedPreferences sp = prefs(context);
        if (sp != null && (overwrite || !sp.contains(KEY_ENG))) {
            put(KEY_ENG, engIndex);
        }
    }

    public static boolean getSkipReference() {
        return preferences != null && preferences.getBoolean(KEY_SKIP, false);
    }

    public static void saveSkipReference(boolean skip) {
        put(KEY_SKIP, skip);
    }

    public static String getChannelReference() {
        return preferences == null ? "" : preferences.getString(KEY_CHANNEL, "");
    }

    public static void saveChannelId(String channelId) {
        put(KEY_CHANNEL, channelId);
    }

    public static String getOttepgCategoryReference() {
        return preferences == null ? "" : preferences.getString(KEY_OTTEPG_CATEGORY, "");
    }

    public static void saveOttepgCategoryId(String categoryId) {
        put(KEY_OTTEPG_CATEGORY, categoryId);
    }

    public static String getOttepgChannelReference() {
        return preferences == null ? "" : preferences.getString(KEY_OTTEPG_CHANNEL, "");
    }

    public static void saveOttepgChannelId(String channelId) {
        put(KEY_OTTEPG_CHANNEL, channelId);
    }
}
